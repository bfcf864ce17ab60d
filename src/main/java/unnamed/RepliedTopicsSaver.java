/*
 * Records topics as replied-to in the local database, off the UI thread. Each topic's ID is added
 * to the replied-topic IDs, and its reply count and last-reply date are copied onto the saved copy
 * of the topic. Both stores are then saved once, at the end.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.List;

import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.fragments.ProfileFragment;
import net.seltera.dathkg_reborn.utils.Database;

public class RepliedTopicsSaver extends AsyncTask <Void , Void , Void> {

		final ProfileFragment fragment;

		/**
		 * A raw list that is cast to List<HKGTopic> when iterated; an element of any other type
		 * throws ClassCastException.
		 */
		final List topics;

		public RepliedTopicsSaver( final ProfileFragment profileFragment , final List topics ) {
			fragment = profileFragment;
			this.topics = topics;
		}

		@Override
		protected Void doInBackground( final Void... v ) {
			return saveTopics( v );
		}

		protected Void saveTopics( final Void... v ) {
			for ( final HKGTopic topic : (List <HKGTopic>) topics ) {
				Database.getRepliedTopicIDs( ProfileFragment.getProfileActivity( fragment ) ).addUnique( topic.getId() );
				final HKGTopic oldTopic = Database.getSavedTopics( ProfileFragment.getProfileActivity( fragment ) ).getSavedItem( topic );
				oldTopic.setReplyCount( topic.getReplyCount() );
				oldTopic.setLastReply( topic.getLastReplyDate() );
				// When the returned item is the very same object as topic, the topic is treated as
				// not yet stored, and a copy without posts is added instead.
				if ( oldTopic == topic ) {
					Database.getSavedTopics( ProfileFragment.getProfileActivity( fragment ) ).addUnique( topic.cloneWithoutPosts() );
				}
			}
			// Both stores are written once after the loop rather than once per topic.
			Database.getRepliedTopicIDs( ProfileFragment.getProfileActivity( fragment ) ).save();
			Database.getSavedTopics( ProfileFragment.getProfileActivity( fragment ) ).save();
			return null;
		}

	}
