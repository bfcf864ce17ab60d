/*
 * Shows one member's profile: basic details, relationship fields, favourites, three counters and a
 * list of that member's topics. onCreateView picks the member, binds the views and starts a
 * replied-topics loader; initProfile builds the profile page URL and starts a fetch task.
 * readBasicInfo, loadRelationshipInfo and loadFavourites each take a parsed page, copy its values
 * into the HKGMember when a page is given, and then display the member's values. getPostRecords
 * turns the page's history table into topics. onFinishedLoading merges each batch into the
 * activity's topic adapter. Static accessors let tasks and listeners outside the class read and
 * change the fragment's private state.
 */
package net.seltera.dathkg_reborn.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.ProfileActivity;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.adapters.TopicListAdapter;
import net.seltera.dathkg_reborn.data.DatColorTheme;
import net.seltera.dathkg_reborn.data.DatColorType;
import net.seltera.dathkg_reborn.data.HKGMember;
import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.tasks.ProfileUpdateTask;
import net.seltera.dathkg_reborn.utils.DatTopicUtils;
import net.seltera.dathkg_reborn.utils.DatURL;
import net.seltera.dathkg_reborn.utils.DatURLBuilder;
import net.seltera.dathkg_reborn.utils.Database;
import net.seltera.dathkg_reborn.utils.DatabaseData;
import net.seltera.dathkg_reborn.widgets.AnimatingTextView;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import unnamed.ProfileRefreshRunnable;
import unnamed.RepliedTopicsLoader;
import unnamed.AvatarClickListener;
import unnamed.ProfileFetchTask;
import unnamed.PostRecordsLoader;
import unnamed.PostRecordComparator;
import unnamed.ProfileLoadingHider;
import unnamed.RepliedTopicsSaver;

public class ProfileFragment extends Fragment {

    @Bind(R.id.status_container)
    RelativeLayout statusContainer;
    @Bind(R.id.profile_re_status)
    TextView profileReStatus;
    @Bind(R.id.profile_re_interested)
    TextView profileReInterested;
    @Bind(R.id.profile_looking_for)
    TextView profileLookingFor;
    @Bind(R.id.pl_avatar)
    public CircleImageView profileAvatar;
    @Bind(R.id.pl_username)
    TextView profileUsername;
    @Bind(R.id.pl_join_date)
    TextView profileJoinDate;
    @Bind(R.id.pl_website)
    TextView profileWebsite;
    @Bind(R.id.pl_reli)
    TextView profileReli;
    @Bind(R.id.profile_notverified)
    RelativeLayout profileNotVerified;
    @Bind(R.id.profile_blocked)
    RelativeLayout profileBlocked;
    @Bind(R.id.pl_fav)
    TextView profileFav;
    @Bind(R.id.pl_fav_books)
    TextView profileFavBooks;
    @Bind(R.id.pl_fav_movies)
    TextView profileFavMovies;
    @Bind(R.id.pl_fav_music)
    TextView profileFavMusic;
    @Bind(R.id.pl_fav_quotes)
    TextView profileFavQuotes;
    @Bind(R.id.pl_fav_sports)
    TextView profileFavSports;
    @Bind(R.id.pl_aboutme)
    TextView profileAbtMe;
    /**
     * When it equals the sidebar's member it is that same object, so values written into it here
     * also change the sidebar's copy.
     */
    private HKGMember member;
    /**
     * Set from outside through setValueViewHolder. readBasicInfo dereferences it, so it must be
     * set before that call.
     */
    private ValueViewHolder valueViewHolder;
    private boolean headerShown;
    private boolean profileLoaded = false;
    /**
     * Stays true until the first non-null batch reaches onFinishedLoading, which then clears the
     * adapter's old rows. setOldData can set it again.
     */
    private boolean oldData = true;
    /**
     * Counts onFinishedLoading calls that found both an activity and an adapter, including calls
     * whose result was null.
     */
    private int loadCount = 0;
    private ProfileActivity activity;
    private ProfileUpdateTask.ProfileError profileError;

    /**
     * These static accessors perform no checks; each reads or writes the named private field as it
     * is.
     */
    public static HKGMember getMember(ProfileFragment fragment) {
        return fragment.member;
    }

    public static ProfileActivity getProfileActivity(ProfileFragment fragment) {
        return fragment.activity;
    }

    public static ValueViewHolder getValueHolder(ProfileFragment fragment) {
        return fragment.valueViewHolder;
    }

    public static void setValueViewHolder(ProfileFragment fragment, ValueViewHolder holder) {
        fragment.valueViewHolder = holder;
    }

    public static boolean isHeaderShown(ProfileFragment fragment) {
        return fragment.headerShown;
    }

    public static void setHeaderShown(ProfileFragment fragment, boolean shown) {
        fragment.headerShown = shown;
    }

    public static boolean isProfileLoaded(ProfileFragment fragment) {
        return fragment.profileLoaded;
    }

    public static void setProfileLoaded(ProfileFragment fragment, boolean loaded) {
        fragment.profileLoaded = loaded;
    }

    public static ProfileUpdateTask.ProfileError getProfileError(ProfileFragment fragment) {
        return fragment.profileError;
    }

    public static void setProfileError(ProfileFragment fragment, ProfileUpdateTask.ProfileError error) {
        fragment.profileError = error;
    }

    public ProfileFragment() {
        // Required empty public constructor
    }

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast is unchecked, so this fragment can only be attached to a ProfileActivity.
        activity = (ProfileActivity) getActivity();
        HKGMember prof = activity.getMember();
        // For example, if the activity's member equals the sidebar member, the sidebar's own
        // instance is kept rather than the activity's copy.
        member = prof.equals(SidebarProfileAdapter.getMember()) ? SidebarProfileAdapter
                .getMember() : prof;

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);

        // Must run before any bound field is used below, such as statusContainer.
        ButterKnife.bind(this, rootView);

        // With no adapter for this fragment, the activity is restarted and no loading starts. The
        // view is still returned.
        if (activity.getAdapter(this) == null) {
            activity.restart();
        } else {

            // Runs the refresh later on the UI thread through the swipe layout's queue, which is
            // after onCreateView has returned rootView.
            activity.getLaySwipe().post(new ProfileRefreshRunnable(this, rootView));
            if (DatColorTheme.isWhiteTheme(activity)) {
                statusContainer.setBackgroundColor(DatColorTheme.getColor(activity,
                        DatColorType.TITLE_INDICATOR_LINE_COLOR));
            }

            (new RepliedTopicsLoader(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        return rootView;
    }

    public void initProfile(View rootView) {
        // Asks for page 1 with filter "all". The same URL is given both to the avatar click
        // listener and to the fetch task.
        String profileURL = (new DatURLBuilder(DatURL.PROFILE))
                .setUserID(member.getUid())
                .setPage(1)
                .setFilterType("all")
                .getURL();

        profileAvatar.setOnClickListener(new AvatarClickListener(this, profileURL));


        (new ProfileFetchTask(this, rootView, profileURL)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A null doc leaves the member's stored values as they are and only redisplays them. With a
     * doc, each looked-up element id must exist, because text() is called directly on the lookup
     * result.
     */
    public void readBasicInfo(Document doc) {
        if (doc != null) {
            member.setJoinDate(doc.getElementById("ctl00_ContentPlaceHolder1_lb_joindate").text().trim());

            member.getMemberField().website = doc.getElementById("ctl00_ContentPlaceHolder1_lb_website").text().trim();

            member.getMemberField().reli = doc.getElementById("ctl00_ContentPlaceHolder1_lb_reli").text().trim();

            // The not-verified banner is only ever made visible here, never hidden, and this
            // happens before the isAdded check.
            if (member.notVerified()) {
                profileNotVerified.setVisibility(View.VISIBLE);
            }
        }

        // getResources below needs the fragment attached. A page that arrives after detaching
        // stops here, with the member fields already updated.
        if (!isAdded()) {
            return;
        }

        profileUsername.setText(member.getUsername());

        if (member.getGender() == HKGMember.Gender.MALE) {
            profileUsername.setTextColor(getResources().getColor(R.color.blue));
        } else if (member.getGender() == HKGMember.Gender.FEMALE) {
            profileUsername.setTextColor(getResources().getColor(R.color.pink));
        }

        // The banner appears only when a signed-in sidebar member exists and its blocked ids
        // contain this member's uid.
        if (SidebarProfileAdapter.isMemberProfile() && SidebarProfileAdapter.getMember().getBlockedMemberIDs().contains(member.getUid())) {
            profileBlocked.setVisibility(View.VISIBLE);
        }

        // -1 is passed on as null. Any other value, for example 0 or 42, is passed as is. Each
        // call takes 1.0 as the second argument.
        valueViewHolder.profileBeer
                .setText((member.getBeer() == -1 ? null : member.getBeer()), 1.0);
        valueViewHolder.profilePlastic
                .setText((member.getPlastic() == -1 ? null : member.getPlastic()), 1.0);
        valueViewHolder.profileBlock
                .setText((member.getBlock() == -1 ? null : member.getBlock()), 1.0);
        // A null join date leaves the view's current text unchanged.
        if (member.getJoinDate() != null) {
            profileJoinDate.setText(member.getJoinDate());
        }

        profileWebsite.setText(member.getMemberField().website);
        profileReli.setText(member.getMemberField().reli);
    }

    /**
     * Follows the same pattern as readBasicInfo. A null doc redisplays the stored text; otherwise
     * the three relationship fields are refreshed from the page first. Unlike readBasicInfo, it
     * has no isAdded check.
     */
    private void loadRelationshipInfo(Document doc) {
        if (doc != null) {
            member.getMemberField().reStatus = doc.getElementById("ctl00_ContentPlaceHolder1_lb_re_status").text()
                    .trim();

            member.getMemberField().reInterested = doc
                    .getElementById("ctl00_ContentPlaceHolder1_lb_re_interested").text().trim();

            member.getMemberField().lookingFor = doc.getElementById("ctl00_ContentPlaceHolder1_lb_lookingfor")
                    .text().trim();
        }

        profileReStatus.setText(member.getMemberField().reStatus);
        profileReInterested.setText(member.getMemberField().reInterested);
        profileLookingFor.setText(member.getMemberField().lookingFor);
    }

    /**
     * This wrapper and the other static ones let code outside the class reach the private loaders.
     */
    public static void loadRelationshipInfo(ProfileFragment fragment, Document doc) {
        fragment.loadRelationshipInfo(doc);
    }

    /**
     * Refreshes the seven favourite and about-me fields from the page when one is given, then
     * displays all seven from the member.
     */
    private void loadFavourites(Document doc) {
        if (doc != null) {

            member.getMemberField().fav = doc.getElementById("ctl00_ContentPlaceHolder1_lb_fav").text().trim();

            member.getMemberField().favBooks = doc.getElementById("ctl00_ContentPlaceHolder1_lb_favbooks")
                    .text().trim();

            member.getMemberField().favMovies = doc.getElementById("ctl00_ContentPlaceHolder1_lb_favmovies")
                    .text().trim();

            member.getMemberField().favMusic = doc.getElementById("ctl00_ContentPlaceHolder1_lb_favmusic")
                    .text().trim();

            member.getMemberField().favQuotes = doc.getElementById("ctl00_ContentPlaceHolder1_lb_favquotes")
                    .text().trim();

            member.getMemberField().favSports = doc.getElementById("ctl00_ContentPlaceHolder1_lb_favsports")
                    .text().trim();

            member.getMemberField().abtme = doc.getElementById("ctl00_ContentPlaceHolder1_lb_abtme").text()
                    .trim();
        }

        profileFav.setText(member.getMemberField().fav);
        profileFavBooks.setText(member.getMemberField().favBooks);
        profileFavMovies.setText(member.getMemberField().favMovies);
        profileFavMusic.setText(member.getMemberField().favMusic);
        profileFavQuotes.setText(member.getMemberField().favQuotes);
        profileFavSports.setText(member.getMemberField().favSports);
        profileAbtMe.setText(member.getMemberField().abtme);

    }

    public static void loadFavourites(ProfileFragment fragment, Document doc) {
        fragment.loadFavourites(doc);
    }

    /**
     * Hands the page to PostRecordsLoader on the thread pool, so the parsing work runs off the
     * calling thread.
     */
    private void loadPosts(Document doc) {

        (new PostRecordsLoader(this, doc)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void loadPosts(ProfileFragment fragment, Document doc) {
        fragment.loadPosts(doc);
    }

    /**
     * Returns null when doc is null or has no element with id "history", and an empty list when no
     * row qualifies. Each kept row has four cells: topic link, author link, date and reply count.
     * For example, a count cell of "1,234" becomes 1234.
     */
    public static List<HKGTopic> getPostRecords(Context context, Document doc) {
        List<HKGTopic> postRecords = null;

        if (doc != null) {
            Element contents = doc.getElementById("history");
            if (contents != null) {
                Element tbody = contents.child(0);
                postRecords = new ArrayList<>();
                // Walks the rows of the history element's first child. Rows without exactly four
                // cells are skipped.
                for (Element row : tbody.children()) {
                    // rows whose last column contains this marker are skipped
                    if (row.children().size() == 4 && !row
                            .child(3)
                            .text()
                            .contains("\u56de")) {
                        Element hyperlink_element = row.child(0).select("a").first();
                        int topic_id = DatTopicUtils.getTopicID(hyperlink_element.attr("href"));
                        String topic_title = hyperlink_element.text();

                        hyperlink_element = row.child(1).select("a").first();
                        String user_name = hyperlink_element.text().trim();
                        int user_id = DatTopicUtils.getProfileID(hyperlink_element.attr("href"));

                        Date topic_date = DatTopicUtils.parseDate(row
                                .child(2)
                                .text()
                                .trim());
                        int reply_num = Integer.parseInt(row
                                .child(3)
                                .text()
                                .trim()
                                .replace(",", ""));

                        // Reuses the signed-in sidebar member's object when the author id matches
                        // it. Otherwise it builds a new member from the row's id and name.
                        HKGMember member = SidebarProfileAdapter.isMemberProfile()
                                ? SidebarProfileAdapter.getMember().getUid() == user_id
                                ? SidebarProfileAdapter.getMember() : new HKGMember(user_id, user_name)
                                : new HKGMember(user_id, user_name);

                        HKGTopic savedTopic
                                = new HKGTopic(topic_id, topic_title, member, topic_date, reply_num, null, false);


                        // The saved-topics store is fetched for each row. Its entry for this topic
                        // supplies the rating that is copied onto the new topic.
                        DatabaseData<HKGTopic> database = Database.getSavedTopics(context);

                        @SuppressWarnings("unchecked")
                        HKGTopic savedItem = database.getSavedItem(savedTopic);

                        savedTopic.setRating(savedItem.getRating());
                        postRecords.add(savedTopic);

                    }
                }
            }
        }

        return postRecords;
    }

    public ValueViewHolder getVvh() {
        return valueViewHolder;
    }


    /**
     * Merges one batch of topics into the adapter the activity keeps for this fragment.
     */
    public void onFinishedLoading(List<HKGTopic> result_topics) {

        if (activity == null) {
            // activity is only set in onCreateView, so a batch arriving before that is dropped
            // without being counted.
            return;
        }

        TopicListAdapter adapter = activity.getAdapter(this);

        if (adapter == null) {
            // A missing adapter also drops the batch uncounted.
            return;
        }

        // The count rises before the null check, so a null batch still counts toward finishing
        // even though it adds no rows.
        ++loadCount;

        if (result_topics == null) {
            return;
        }

        if (result_topics.isEmpty()) {
            adapter.showIndeterminateProgress(false);
        }

        // On the first non-null batch, the adapter's earlier rows are cleared and the list
        // fragment's pending pages are reset to page 1 alone. Later batches only append.
        if (oldData) {
            adapter.clear();
            activity.getmTopicListFragment().getPendingPages().clear();
            activity.getmTopicListFragment().getPendingPages().add(1);
            oldData = false;
        }

        adapter.getTopics().addAll(result_topics);

        // Every batch re-sorts the whole list, so rows from different batches end up interleaved
        // in the comparator's order.
        Collections.sort(adapter.getTopics(), new PostRecordComparator(this));
        adapter.notifyDataSetChanged();


        // Only true once both loaders have reported back.
        if (loadCount >= 2) {
            // For example, a null first batch followed by an empty second batch gives a count of
            // 2. The loading state is hidden, and because nothing was added, a placeholder topic
            // with id -1 and the no-posts text is shown.
            activity.getLaySwipe().post(new ProfileLoadingHider(this));

            if (adapter.isEmpty()) {
                adapter.add(new HKGTopic(-1, MainActivity
                        .getInstance().getString(R.string.no_posts_yet), new HKGMember(0, ""), null, -1, null, false));
            }
        }

        // Only on the signed-in member's own profile is each non-null batch handed to
        // RepliedTopicsSaver. This happens on every such batch, not only the last one.
        if (SidebarProfileAdapter.isMemberProfile()) {
            if (member.equals(SidebarProfileAdapter.getMember())) {
                (new RepliedTopicsSaver(this, result_topics)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    public void setOldData(boolean oldData) {
        this.oldData = oldData;
    }

    public void toggleBlock(boolean isBlocked) {
        // getView is null before the view exists and after it is destroyed. In those cases the
        // banner is left untouched.
        if (getView() != null) {
            profileBlocked.setVisibility(isBlocked ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Holds the three counter views, bound by id from the view the caller supplies. It also keeps
     * a reference to its fragment.
     */
    public static class ValueViewHolder {
      final ProfileFragment fragment;

      @Bind(R.id.pl_beer) public AnimatingTextView profileBeer;
      @Bind(R.id.pl_plastic) public AnimatingTextView profilePlastic;
      @Bind(R.id.pl_block) public AnimatingTextView profileBlock;

      public ValueViewHolder(ProfileFragment fragment, View view) {
        this.fragment = fragment;

        ButterKnife.bind(this, view);
      }
    }
}
