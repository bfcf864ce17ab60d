/*
 * Orders HKGTopic items by last reply date, with the newest first.
 */
package unnamed;

import java.util.Comparator;

import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.fragments.ProfileFragment;

public class PostRecordComparator
implements Comparator {

    final ProfileFragment fragment;

    public PostRecordComparator( final ProfileFragment profileFragment ) {
	fragment = profileFragment;
    }

    @Override
    public int compare( final Object first , final Object second ) {
	return compareByReplyDate( (HKGTopic) first , (HKGTopic) second );
    }

    public int compareByReplyDate( final HKGTopic first , final HKGTopic second ) {
	try {
	    // The operands are swapped to get descending order. If a topic or either of its dates is
	    // null, the resulting NullPointerException is caught and the pair compares as equal.
	    return second.getLastReplyDate().compareTo( first.getLastReplyDate() );
	}
	catch ( final NullPointerException e ) {}
	return 0;
    }
}
