/*
 * Builds the post-record topic list off the UI thread from a profile page that was already
 * fetched. It then hands the list, which may be null, to the fragment's onFinishedLoading on the
 * UI thread.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.List;

import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.fragments.ProfileFragment;

import org.jsoup.nodes.Document;

public class PostRecordsLoader extends AsyncTask <Void , Void , List <HKGTopic>> {

		final ProfileFragment fragment;

		/**
		 * The parsed profile page supplied by the caller. It is read only in the background step.
		 */
		final Document document;

		public PostRecordsLoader( final ProfileFragment profileFragment , final Document document ) {
			fragment = profileFragment;
			this.document = document;
		}

		@Override
		protected List <HKGTopic> doInBackground( final Void... v ) {
			return loadPostRecords( v );
		}

		@Override
		protected void onPostExecute( final List <HKGTopic> result ) {
			onRecordsLoaded( result );
		}

		protected List <HKGTopic> loadPostRecords( final Void... v ) {
			final List <HKGTopic> result = ProfileFragment.getPostRecords( ProfileFragment.getProfileActivity( fragment ) , document );
			if ( result == null ) return null;
			return result;
		}

		protected void onRecordsLoaded( final List <HKGTopic> results ) {
			super.onPostExecute( results );
			// Runs on the UI thread, after the base AsyncTask hook, with whatever getPostRecords
			// returned.
			fragment.onFinishedLoading( results );
		}
	}
