/*
 * Builds, off the UI thread, the list of topics the sidebar's member has replied to, using the
 * locally saved topic IDs and saved topics. The list is sorted with the newest reply first. On the
 * UI thread it is added to the profile's adapter only if that adapter is still empty. For any
 * other member the list is null and nothing is added.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.fragments.ProfileFragment;
import net.seltera.dathkg_reborn.utils.Database;

public class RepliedTopicsLoader extends AsyncTask <Void , Void , List <HKGTopic>> {

		final ProfileFragment fragment;

		public RepliedTopicsLoader( final ProfileFragment profileFragment ) {
			fragment = profileFragment;
		}

		@Override
		protected List <HKGTopic> doInBackground( final Void... v ) {
			return loadRepliedTopics( v );
		}

		@Override
		protected void onPostExecute( final List <HKGTopic> result ) {
			onTopicsLoaded( result );
		}

		protected List <HKGTopic> loadRepliedTopics( final Void... v ) {
			if ( SidebarProfileAdapter.isMemberProfile() && ProfileFragment.getMember( fragment ).equals( SidebarProfileAdapter.getMember() ) ) {
				final List <HKGTopic> result = new ArrayList <HKGTopic> ();
				// Each stored ID is looked up in the saved topics through an HKGTopic built from
				// that ID. Topics without a last-reply date are left out, so no null dates reach
				// the sort.
				for ( final Integer topicID : Database.getRepliedTopicIDs( ProfileFragment.getProfileActivity( fragment ) ).getSavedData() ) {
					final HKGTopic topic = Database.getSavedTopics( ProfileFragment.getProfileActivity( fragment ) ).getSavedItem( new HKGTopic( topicID ) );
					if ( topic.getLastReplyDate() != null ) result.add( topic );
				}
				Collections.sort( result , new RepliedTopicComparator( this ) );
				return result;
			}
			else return null;
		}

		protected void onTopicsLoaded( final List <HKGTopic> results ) {
			super.onPostExecute( results );
			// Results go only into an empty adapter, so entries that are already shown are not
			// added a second time.
			if ( results != null && ProfileFragment.getProfileActivity( fragment ).getAdapter( fragment ).isEmpty() ) {
				ProfileFragment.getProfileActivity( fragment ).getAdapter( fragment ).addAll( results );
			}
		}
	}
