/*
 * Parses a gift page in the background into two flat lists, one for received and one for sent
 * gifts, each made of a month header followed by that month's gift entries, and stores them in the
 * activity's per-year maps. onPostExecute then picks the list view for the current pager page,
 * appends both lists to their adapters and stops progress. A parse failure is reported through the
 * handler's onFailure. The handler's document field is shared state: it is written here and read
 * by the handler when it builds error text.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.seltera.dathkg_reborn.activities.ProfileActivity;
import net.seltera.dathkg_reborn.data.HKGGift;
import net.seltera.dathkg_reborn.data.HKGMember;
import net.seltera.dathkg_reborn.interfaces.GiftDisplayable;
import net.seltera.dathkg_reborn.utils.DatTopicUtils;
import net.seltera.dathkg_reborn.utils.Database;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

class GiftPageParseTask extends AsyncTask<Void, Void, Boolean> {
    final GiftPageHandler handler;
    final byte[]          data;

    GiftPageParseTask(final GiftPageHandler handler, final byte[] data) {
        this.handler = handler;
        this.data = data;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // new String(byte[]) decodes the body with the platform default charset.
        this.handler.document = Jsoup.parse(new String(this.data));
        final Element reply = this.handler.document.getElementById("ctl00_ContentPlaceHolder1_GiftForm");

        // Without the gift form element the page counts as failed and nothing is stored in the
        // maps.
        if (reply == null) {
            return false;
        }

        final List<GiftDisplayable> gifts = new ArrayList<GiftDisplayable>();
        final List<GiftDisplayable> gifts2 = new ArrayList<GiftDisplayable>();
        final Date today = new Date();
        // monthOffset starts at 12 and drops by one per chart table, so the tables are read as
        // consecutive months going backwards.
        int monthOffset = 12;

        for (final Element elm : this.handler.document.getElementsByAttributeValueStarting("id", "charttable")) {
            final HKGGift.GiftMonth giftMonth;
            final HKGGift.GiftMonth replyMonth;

            // Date.getYear counts years from 1900. For a past year the month is monthOffset
            // itself, giving 12, 11, 10 and so on. For the current year the first table is this
            // month and each later table is one month earlier; in May getMonth() is 4, so the
            // months are 5, 4, 3 and so on.
            if (this.handler.year != today.getYear() + 1900) {
                giftMonth = new HKGGift.GiftMonth(this.handler.year, monthOffset);
                replyMonth = new HKGGift.GiftMonth(this.handler.year, monthOffset);
            } else {
                giftMonth = new HKGGift.GiftMonth(this.handler.year, today.getMonth() + 1 - (12 - monthOffset));
                replyMonth = new HKGGift.GiftMonth(this.handler.year, today.getMonth() + 1 - (12 - monthOffset));
            }

            // Each header is added before its entries, so a month's gifts follow its header in the
            // list.
            gifts.add(giftMonth);
            gifts2.add(replyMonth);

            // On this child path the element at index 3 holds received entries and index 4 holds
            // sent entries; only anchor children count as entries.
            final Elements tableEntries = elm.child(0).child(0).child(3).child(0).children();

            for (final Element elm1 : tableEntries) {
                if (elm1.tagName().equalsIgnoreCase("a")) {
                    final HKGMember member = new HKGMember(DatTopicUtils.getProfileID(elm1.attr("href")), elm1.text());
                    // A stored gender is an index into HKGMember.Gender values; members without
                    // one keep their default.
                    final Integer gender = Database.getMemberGenders(this.handler.activity).get(member.getUid());

                    if (gender != null) {
                        member.setGender(HKGMember.Gender.values()[gender]);
                    }

                    // The text after each link has its first two characters dropped and is trimmed
                    // before it goes into the gift.
                    gifts.add(new HKGGift(member, true, elm1.nextSibling().toString().substring(2).trim()));
                    giftMonth.giftAmount += 1;
                }
            }

            final Elements tableEntries2 = elm.child(0).child(0).child(4).child(0).children();

            for (final Element elm1 : tableEntries2) {
                if (elm1.tagName().equalsIgnoreCase("a")) {
                    final HKGMember member = new HKGMember(DatTopicUtils.getProfileID(elm1.attr("href")), elm1.text());
                    final Integer gender = Database.getMemberGenders(this.handler.activity).get(member.getUid());

                    if (gender != null) {
                        member.setGender(HKGMember.Gender.values()[gender]);
                    }

                    gifts2.add(new HKGGift(member, false, elm1.nextSibling().toString().substring(2).trim()));
                    replyMonth.giftAmount += 1;
                }
            }

            monthOffset -= 1;
        }

        ProfileActivity.getGiftsReceivedByYear(this.handler.activity).put(this.handler.year, gifts);
        ProfileActivity.getGiftsSentByYear(this.handler.activity).put(this.handler.year, gifts2);

        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Pager page 3 shows received gifts; any other page shows sent gifts.
        if (this.handler.activity.mPager.getCurrentItem() == 3) {
            ProfileActivity.accessSetCurrentPage(this.handler.activity,
                    ProfileActivity.getGiftsReceivedListView(this.handler.activity));
        } else {
            ProfileActivity.accessSetCurrentPage(this.handler.activity,
                    ProfileActivity.getGiftsSentListView(this.handler.activity));
        }

        if (result) {
            // Each adapter append sits between prepareSeparatedOn and calculateSeparatedOn on its
            // own list view.
            ProfileActivity.getGiftsReceivedListView(this.handler.activity).prepareSeparatedOn();
            this.handler.activity.getGiftsAdapter(ProfileActivity.getGiftsReceivedListView(this.handler.activity))
                    .addAll(ProfileActivity.getGiftsReceivedByYear(this.handler.activity).get(this.handler.year));
            ProfileActivity.getGiftsReceivedListView(this.handler.activity).calculateSeparatedOn();

            ProfileActivity.getGiftsSentListView(this.handler.activity).prepareSeparatedOn();
            this.handler.activity.getGiftsAdapter(ProfileActivity.getGiftsSentListView(this.handler.activity))
                    .addAll(ProfileActivity.getGiftsSentByYear(this.handler.activity).get(this.handler.year));
            ProfileActivity.getGiftsSentListView(this.handler.activity).calculateSeparatedOn();

            this.handler.activity.stopProgress();
            this.handler.activity.updateActionBar();
        } else {
            this.handler.onFailure(0, null, null, null);
        }
    }
}
