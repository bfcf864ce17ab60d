/*
 * Loads a member's profile. In the background it first publishes where the avatar comes from, then
 * a NOT_AVATAR marker, and then fetches the page synchronously. Meanwhile ProfileHttpHandler
 * parses the page into document, records any error on the fragment, and relays percentages or a
 * FAIL update. Progress updates run on the UI thread and branch on their first value. When the
 * background step ends, applyProfile either retries once directly or fills the profile from
 * document.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.data.DatColorTheme;
import net.seltera.dathkg_reborn.data.HKGProxyRequest;
import net.seltera.dathkg_reborn.fragments.ProfileFragment;
import net.seltera.dathkg_reborn.handlers.DatPicasso;
import net.seltera.dathkg_reborn.tasks.HKGPXTask;
import net.seltera.dathkg_reborn.tasks.ProfileUpdateTask.ProfileError;
import net.seltera.dathkg_reborn.utils.DatTopicUtils;

import org.jsoup.nodes.Document;

public class ProfileFetchTask extends AsyncTask <Void , Object , Void> {
	final ProfileFragment fragment;
	final View view;
	final String url;
	/**
	 * Written by ProfileHttpHandler during the fetch and read later on the UI thread. It stays
	 * null if the request fails.
	 */
	Document document;

	public ProfileFetchTask( final ProfileFragment profileFragment , final View view , final String url ) {
		fragment = profileFragment;
		this.view = view;
		this.url = url;
	}

	@Override
	protected Void doInBackground( final Void... v ) {
		return fetchProfile( v );
	}

	@Override
	protected void onPostExecute( final Void result ) {
		applyProfile( result );
	}

	// lets the HTTP handler, which is not an AsyncTask, report progress through this task
	void relayProgress( final Object... values ) {
		publishProgress( values );
	}

	protected Void fetchProfile( final Void... v ) {
		final ProfileHttpHandler handler = new ProfileHttpHandler( this );
		// The value view holder is created only on the first fetch for this fragment and is reused
		// after that.
		if ( ProfileFragment.getValueHolder( fragment ) == null ) ProfileFragment.setValueViewHolder( fragment , new ProfileFragment.ValueViewHolder( fragment , view ) );
		// For the sidebar's own member, the avatar bitmap the sidebar already holds is reused; any
		// failure to get it leaves the bitmap null.
		if ( ProfileFragment.getMember( fragment ).equals( SidebarProfileAdapter.getMember() ) ) {
			Bitmap rawAvatarBitmap = null;
			try {
				rawAvatarBitmap = MainActivity.getProfileAdapter().getCurrentAvatarBitmap();
			}
			catch ( final Exception e ) {
				e.printStackTrace();
			}
			// A null bitmap is published as well, and onProgressUpdate then loads the default
			// drawable in its place.
			publishProgress( AvatarSource.BITMAP , rawAvatarBitmap );
		}
		else if ( ProfileFragment.getMember( fragment ).getMemberField().avatarURL != null ) publishProgress( AvatarSource.URL , ProfileFragment.getMember( fragment ).getMemberField().avatarURL );
		else if ( ProfileFragment.getMember( fragment ).getPostIcon() != 0 ) publishProgress( AvatarSource.ICON , ProfileFragment.getMember( fragment ).getPostIcon() );
		else publishProgress( AvatarSource.DEFAULT );
		// NOT_AVATAR matches none of the tagged branches, so it reaches the final else, which runs
		// the readers with a null document before the request starts.
		publishProgress( AvatarSource.NOT_AVATAR );
		// With the header flag set, the page is fetched directly using the client without cookies.
		// Otherwise it goes through HKGProxyRequest with empty cookies. Both paths report to the
		// same handler.
		if ( ProfileFragment.isHeaderShown( fragment ) ) MainActivity.getSyncHTTPClientNoCookie().get( url , handler );
		else new HKGProxyRequest( url , false , null ).setCookies( "" ).handle( ProfileFragment.getProfileActivity( fragment ) , false , handler );
		return null;
	}

	@Override
	protected void onProgressUpdate( final Object... values ) {
		super.onProgressUpdate( values );
		// Updates are dropped once the fragment is detached. The else chain below binds to the
		// inner check, so every branch sits under isAdded. An Integer is a download percentage
		// from the handler.
		if ( fragment.isAdded() ) if ( ( values[ 0 ] ) instanceof Integer ) {
			ProfileFragment.getProfileActivity( fragment ).getProgressBar().setVisibility( View.VISIBLE );
			ProfileFragment.getProfileActivity( fragment ).getProgressBar().setProgress( (Integer) values[ 0 ] );
		}
		else if ( values[ 0 ] == AvatarSource.BITMAP ) {
			if ( values[ 1 ] != null ) fragment.profileAvatar.setImageBitmap( (Bitmap) values[ 1 ] );
			else DatPicasso.getInstance( ProfileFragment.getProfileActivity( fragment ) ).load( R.drawable.profile_default_cake ).fit().into( fragment.profileAvatar );
		}
		else if ( values[ 0 ] == AvatarSource.URL ) DatPicasso.getInstance( ProfileFragment.getProfileActivity( fragment ) ).load( ProfileFragment.getMember( fragment ).getMemberField().avatarURL ).centerCrop().fit().into( fragment.profileAvatar );
		else if ( values[ 0 ] == AvatarSource.ICON ) DatPicasso.getInstance( ProfileFragment.getProfileActivity( fragment ) ).load( "file:///android_asset" + "/icons/" + values[ 1 ] + ".png" ).centerCrop().fit().into( fragment.profileAvatar );
		else if ( values[ 0 ] == AvatarSource.DEFAULT ) DatPicasso.getInstance( ProfileFragment.getProfileActivity( fragment ) ).load( R.drawable.profile_default_cake ).fit().into( fragment.profileAvatar );
		else if ( values[ 0 ] == AvatarSource.FAIL ) {
			// A failure stops the refresh spinner. NO_SUCH_MEMBER gets a dialog that cannot be
			// cancelled and whose confirm button closes the activity. Any other error gets a toast
			// with text taken from document.
			ProfileFragment.getProfileActivity( fragment ).getLaySwipe().setRefreshing( false );
			if ( values[ 1 ] == ProfileError.NO_SUCH_MEMBER ) new MaterialDialog.Builder( ProfileFragment.getProfileActivity( fragment ) ).title( R.string.activity_profile_error_usernameNotFound_title ).iconRes( R.drawable.dismiss ).content( R.string.activity_profile_error_usernameNotFound_desc ).positiveText( R.string.dialog_yes ).callback( new NoSuchMemberDialogCallback( this ) ).cancelable( false ).showListener( DatColorTheme.getShowListener() ).show();
			else Toast.makeText( ProfileFragment.getProfileActivity( fragment ) , DatTopicUtils.getErrorText( ProfileFragment.getProfileActivity( fragment ) , document ) , Toast.LENGTH_SHORT ).show();
		}
		else {
			// The branch for NOT_AVATAR, and for any other untagged value, runs the three readers
			// with null.
			fragment.readBasicInfo( null );
			ProfileFragment.loadRelationshipInfo( fragment , null );
			ProfileFragment.loadFavourites( fragment , null );
		}
	}

	protected void applyProfile( final Void result ) {
		super.onPostExecute( result );
		// Nothing is applied if the fragment was detached while the fetch ran.
		if ( fragment.isAdded() ) {
			// Any recorded error skips filling the profile; only the case below starts another
			// attempt.
			if ( ProfileFragment.getProfileError( fragment ) != null ) {
				// A site error or a failed request through the proxy without the header retries once
				// directly; setting the header flag first stops the retry from looping.
				if ( ProfileFragment.getProfileError( fragment ) == ProfileError.HKGOLDEN_ERROR && !ProfileFragment.isHeaderShown( fragment ) && HKGPXTask.wasUsingHKGPX( ProfileFragment.getProfileActivity( fragment ) ) ) {
					ProfileFragment.setHeaderShown( fragment , true );
					fragment.initProfile( view );
				}
			}
			else {
				// Refreshes the sidebar's profile data when the sidebar shows a member profile and
				// that member is the one loaded here.
				if ( SidebarProfileAdapter.isMemberProfile() && ProfileFragment.getMember( fragment ).equals( SidebarProfileAdapter.getMember() ) ) MainActivity.getProfileAdapter().setEverything( true , true );
				// Loads the avatar again from the member's avatar URL as it stands after the
				// fetch.
				if ( ProfileFragment.getMember( fragment ).getMemberField().avatarURL != null ) DatPicasso.getInstance( ProfileFragment.getProfileActivity( fragment ) ).load( ProfileFragment.getMember( fragment ).getMemberField().avatarURL ).centerCrop().fit().into( fragment.profileAvatar );
				// The document is null if the page never parsed, and the readers then
				// throw NullPointerException.
				try {
					fragment.readBasicInfo( document );
					ProfileFragment.loadRelationshipInfo( fragment , document );
					ProfileFragment.loadFavourites( fragment , document );
				}
				catch ( final NullPointerException e ) {
					e.printStackTrace();
				}
				ProfileFragment.getProfileActivity( fragment ).updateActionBar();
				// Runs even if the readers above threw, and gets the same document, which may be
				// null.
				ProfileFragment.loadPosts( fragment , document );
			}
		}
	}
}
