/*
 * Sorts topics newest last reply first, and puts the higher rating first when dates are equal. Any
 * NullPointerException, such as from a missing date, makes the pair compare as equal.
 */
package net.seltera.dathkg_reborn.activities;

import java.util.Comparator;

import net.seltera.dathkg_reborn.data.HKGTopic;

public class LMActivity$LastReplyComparator implements Comparator<HKGTopic> {

    @Override
    public int compare(HKGTopic lhs, HKGTopic rhs) {
        try {
            // Arguments are reversed for descending order: a reply on the 5th sorts before one on
            // the 3rd.
            int last = rhs.getLastReplyDate().compareTo(lhs.getLastReplyDate());
            if (last == 0) {
                if (lhs.getRating() > rhs.getRating()) {
                    last = -1;
                } else if (lhs.getRating() < rhs.getRating()) {
                    last = 1;
                } else {
                    last = 0;
                }
            }

            return last;
        } catch (NullPointerException e) {
            return 0;
        }
    }
}
