/*
 * Receives the profile page response for ProfileFetchTask. On success it parses the body with
 * Jsoup into the task's document and stores the error result of ProfileUpdateTask.workout on the
 * fragment. On failure it records HKGOLDEN_ERROR. Errors and download percentages travel back
 * through relayProgress, so the task's UI-thread handler sees them.
 */
package unnamed;

import com.loopj.android.http.AsyncHttpResponseHandler;

import net.seltera.dathkg_reborn.fragments.ProfileFragment;
import net.seltera.dathkg_reborn.tasks.ProfileUpdateTask;

import org.apache.http.Header;
import org.jsoup.Jsoup;

class ProfileHttpHandler
extends AsyncHttpResponseHandler {

    final ProfileFetchTask task;

    ProfileHttpHandler( final ProfileFetchTask profileFetchTask ) {
	task = profileFetchTask;
    }

    @Override
    public void onSuccess( @SuppressWarnings ( "unused" ) final int statusCode , @SuppressWarnings ( "unused" ) final Header[] headers , final byte[] response ) {
	// new String on raw bytes decodes with the platform default charset.
	task.document = Jsoup.parse( new String( response ) );
	// A null error means the profile was worked out; a non-null one is sent as a FAIL update. If
	// workout throws, the exception is only printed and no FAIL update is sent.
	try {
	    ProfileFragment.setProfileError( task.fragment , ProfileUpdateTask.workout( ProfileFragment.getMember( task.fragment ) , task.document ) );
	    if ( ProfileFragment.getProfileError( task.fragment ) != null ) task.relayProgress( AvatarSource.FAIL , ProfileFragment.getProfileError( task.fragment ) );
	}
	catch ( final Exception e ) {
	    e.printStackTrace();
	}
    }

    @Override
    public void onFailure( @SuppressWarnings ( "unused" ) final int statusCode , @SuppressWarnings ( "unused" ) final Header[] headers , @SuppressWarnings ( "unused" ) final byte[] errResponse , @SuppressWarnings ( "unused" ) final Throwable e ) {
	ProfileFragment.setProfileError( task.fragment , ProfileUpdateTask.ProfileError.HKGOLDEN_ERROR );
	task.relayProgress( AvatarSource.FAIL , ProfileFragment.getProfileError( task.fragment ) );
    }

    @Override
    public void onProgress( final long bytesWritten , final long totalSize ) {
	super.onProgress( bytesWritten , totalSize );
	// Multiplying before dividing keeps the long arithmetic from truncating early. For example,
	// 300 of 1200 bytes gives 25, whereas 300 / 1200 alone would already be 0.
	final Integer progress = (int) ( 100 * bytesWritten / totalSize );
	task.relayProgress( progress );
    }

}
