/*
 * Connects each of the eighteen view fields of a ProfileFragment to its view in an inflated
 * layout, and clears them again later. bind looks every id up in source through the ButterKnife
 * finder and casts the found view to the field's declared type. unbind sets the same eighteen
 * fields to null, so the two lists must change together whenever a field is added or removed.
 */
package net.seltera.dathkg_reborn.fragments;

import android.view.View;

import butterknife.ButterKnife;

import net.seltera.dathkg_reborn.R;

/**
 * T is bounded by ProfileFragment so the binder can assign the fragment's package-private fields
 * directly, which requires it to sit in the same package as the fragment.
 */
public class ProfileFragment$$ViewBinder<T extends ProfileFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Each field takes two steps. findRequiredView looks the id up inside source, which is the
     * root view the fragment passes to ButterKnife.bind. castView then converts the result to the
     * field's type. The quoted text only names the field in the error raised when a view is
     * missing or has the wrong type, so a layout lacking any of these ids makes the whole bind
     * fail.
     */
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.status_container, "field 'statusContainer'");
        target.statusContainer = finder.castView(view, R.id.status_container, "field 'statusContainer'");
        view = finder.findRequiredView(source, R.id.profile_re_status, "field 'profileReStatus'");
        target.profileReStatus = finder.castView(view, R.id.profile_re_status, "field 'profileReStatus'");
        view = finder.findRequiredView(source, R.id.profile_re_interested, "field 'profileReInterested'");
        target.profileReInterested = finder.castView(view, R.id.profile_re_interested, "field 'profileReInterested'");
        view = finder.findRequiredView(source, R.id.profile_looking_for, "field 'profileLookingFor'");
        target.profileLookingFor = finder.castView(view, R.id.profile_looking_for, "field 'profileLookingFor'");
        // Ids and field names do not always share a stem here: pl_avatar feeds profileAvatar and
        // pl_aboutme feeds profileAbtMe. When renaming, search by id as well as by field name.
        view = finder.findRequiredView(source, R.id.pl_avatar, "field 'profileAvatar'");
        target.profileAvatar = finder.castView(view, R.id.pl_avatar, "field 'profileAvatar'");
        view = finder.findRequiredView(source, R.id.pl_username, "field 'profileUsername'");
        target.profileUsername = finder.castView(view, R.id.pl_username, "field 'profileUsername'");
        view = finder.findRequiredView(source, R.id.pl_join_date, "field 'profileJoinDate'");
        target.profileJoinDate = finder.castView(view, R.id.pl_join_date, "field 'profileJoinDate'");
        view = finder.findRequiredView(source, R.id.pl_website, "field 'profileWebsite'");
        target.profileWebsite = finder.castView(view, R.id.pl_website, "field 'profileWebsite'");
        view = finder.findRequiredView(source, R.id.pl_reli, "field 'profileReli'");
        target.profileReli = finder.castView(view, R.id.pl_reli, "field 'profileReli'");
        view = finder.findRequiredView(source, R.id.profile_notverified, "field 'profileNotVerified'");
        target.profileNotVerified = finder.castView(view, R.id.profile_notverified, "field 'profileNotVerified'");
        view = finder.findRequiredView(source, R.id.profile_blocked, "field 'profileBlocked'");
        target.profileBlocked = finder.castView(view, R.id.profile_blocked, "field 'profileBlocked'");
        view = finder.findRequiredView(source, R.id.pl_fav, "field 'profileFav'");
        target.profileFav = finder.castView(view, R.id.pl_fav, "field 'profileFav'");
        view = finder.findRequiredView(source, R.id.pl_fav_books, "field 'profileFavBooks'");
        target.profileFavBooks = finder.castView(view, R.id.pl_fav_books, "field 'profileFavBooks'");
        view = finder.findRequiredView(source, R.id.pl_fav_movies, "field 'profileFavMovies'");
        target.profileFavMovies = finder.castView(view, R.id.pl_fav_movies, "field 'profileFavMovies'");
        view = finder.findRequiredView(source, R.id.pl_fav_music, "field 'profileFavMusic'");
        target.profileFavMusic = finder.castView(view, R.id.pl_fav_music, "field 'profileFavMusic'");
        view = finder.findRequiredView(source, R.id.pl_fav_quotes, "field 'profileFavQuotes'");
        target.profileFavQuotes = finder.castView(view, R.id.pl_fav_quotes, "field 'profileFavQuotes'");
        view = finder.findRequiredView(source, R.id.pl_fav_sports, "field 'profileFavSports'");
        target.profileFavSports = finder.castView(view, R.id.pl_fav_sports, "field 'profileFavSports'");
        view = finder.findRequiredView(source, R.id.pl_aboutme, "field 'profileAbtMe'");
        target.profileAbtMe = finder.castView(view, R.id.pl_aboutme, "field 'profileAbtMe'");
    }

    /**
     * After this, every bound field reads null until the next bind. Any code that touches these
     * fields between unbind and a new bind must allow for that.
     */
    @Override public void unbind(T target) {
        target.statusContainer = null;
        target.profileReStatus = null;
        target.profileReInterested = null;
        target.profileLookingFor = null;
        target.profileAvatar = null;
        target.profileUsername = null;
        target.profileJoinDate = null;
        target.profileWebsite = null;
        target.profileReli = null;
        target.profileNotVerified = null;
        target.profileBlocked = null;
        target.profileFav = null;
        target.profileFavBooks = null;
        target.profileFavMovies = null;
        target.profileFavMusic = null;
        target.profileFavQuotes = null;
        target.profileFavSports = null;
        target.profileAbtMe = null;
    }
}
