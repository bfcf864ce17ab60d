/*
 * Sorts HKGTopic items by last reply date, newest first, for RepliedTopicsLoader.
 */
package unnamed;

import java.util.Comparator;

import net.seltera.dathkg_reborn.data.HKGTopic;

class RepliedTopicComparator
implements Comparator {

    final RepliedTopicsLoader task;

    RepliedTopicComparator( final RepliedTopicsLoader repliedTopicsLoader ) {
	task = repliedTopicsLoader;
    }

    @Override
    public int compare( final Object first , final Object second ) {
	return compareByReplyDate( (HKGTopic) first , (HKGTopic) second );
    }

    public int compareByReplyDate( final HKGTopic first , final HKGTopic second ) {
	try {
	    // Swapped operands give descending order. A null topic or date raises
	    // NullPointerException, which is caught so the pair compares as equal.
	    return second.getLastReplyDate().compareTo( first.getLastReplyDate() );
	}
	catch ( final NullPointerException e ) {}
	return 0;
    }

}
