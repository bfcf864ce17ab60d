/*
 * Puts higher-rated topics first and breaks ties by the newest last reply date. A
 * NullPointerException while comparing makes the two topics count as equal.
 */
package net.seltera.dathkg_reborn.activities;

import java.util.Comparator;

import net.seltera.dathkg_reborn.data.HKGTopic;

public class LMActivity$NewReplyCountComparator implements Comparator<HKGTopic> {

    @Override
    public int compare(HKGTopic lhs, HKGTopic rhs) {
        try {
            int rating;
            if (lhs.getRating() > rhs.getRating()) {
                rating = -1;
            } else if (lhs.getRating() < rhs.getRating()) {
                rating = 1;
            } else {
                // The reversed arguments put the later date first among equal ratings.
                rating = rhs.getLastReplyDate().compareTo(lhs.getLastReplyDate());
            }

            return rating;
        } catch (NullPointerException e) {
            return 0;
        }
    }
}
