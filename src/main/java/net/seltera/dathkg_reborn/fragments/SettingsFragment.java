/*
 * Builds the settings screen from the preferences XML and routes each keyed preference click to a
 * dialog, an input prompt, a background task or a direct action, chosen by the preference key.
 * Clicks on keys in protectedKeys first pass through the privacy check; all other keys go straight
 * to dispatchPreferenceClick. Dialog callbacks live in separate listener classes that get this
 * fragment and call back through the public static call* methods, since the methods they need are
 * private. After a value is saved, onSharedPreferenceChanged clears caches or restarts services
 * that depend on that key. A static field holds the most recently created instance.
 */
package net.seltera.dathkg_reborn.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.annotation.NonNull;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.snappydb.SnappydbException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.ProfileActivity;
import net.seltera.dathkg_reborn.activities.ServerSelectActivity;
import net.seltera.dathkg_reborn.activities.SettingsActivity;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.adapters.TopicListAdapter;
import net.seltera.dathkg_reborn.data.DatColorTheme;
import net.seltera.dathkg_reborn.data.HKGForum;
import net.seltera.dathkg_reborn.data.HKGMember;
import net.seltera.dathkg_reborn.fragments.TopicListFragment.TopicAction;
import net.seltera.dathkg_reborn.handlers.DatImageGetter;
import net.seltera.dathkg_reborn.services.CheckLMService;
import net.seltera.dathkg_reborn.services.CheckPMService;
import net.seltera.dathkg_reborn.tasks.HKGPXTask;
import net.seltera.dathkg_reborn.utils.Database;
import net.seltera.dathkg_reborn.utils.MiscUtils;
import net.seltera.dathkg_reborn.utils.NacxManager;

import unnamed.RunnableCancelListener;
import unnamed.TopicListStyleSelector;
import unnamed.ColorThemeSelector;
import unnamed.PreferenceInputCallback;
import unnamed.HkgpxHostInputCallback;
import unnamed.ClearSearchHistoryTask;
import unnamed.ClearSavedDraftsTask;
import unnamed.ResetHkgpxTokenTask;
import unnamed.HkgpxTokenInputCallback;
import unnamed.EnableHkgpxTask;
import unnamed.DisableHkgpxAction;
import unnamed.CustomIconsDialogCallback;
import unnamed.HiddenAreaSelectionListener;
import unnamed.PrivacyAreaSelectionListener;
import unnamed.BlockedMemberDialogCallback;
import unnamed.FragmentNoOpSingleChoice;
import unnamed.PositiveIntegerInputCallback;
import unnamed.DismissProgressRunnable;
import unnamed.FilteredTitlesDialogCallback;
import unnamed.FragmentNoOpChoice;
import unnamed.FilteredTitlesSaveCallback;
import unnamed.NumberPickerSaveCallback;
import unnamed.NoOpSingleChoice;
import unnamed.FilteredForumsSelectionListener;
import unnamed.PreferenceNumberInputCallback;
import unnamed.CustomIconsCancelListener;
import unnamed.CustomIconsSaveCallback;
import unnamed.PreferenceActionRunnable;
import unnamed.TopicActionSelectionListener;
import unnamed.ColorThemeSelectionListener;
import unnamed.DefaultForumSelectionListener;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Set in onCreate and never cleared, so it holds the last fragment created even after that
     * fragment is destroyed.
     */
    private static SettingsFragment instance;
    /**
     * Keys that need the privacy check before their action runs. privacy_password_expire is also
     * in positiveNumberKeys, so once the check passes it opens an integer input.
     */
    final List<String> protectedKeys = Arrays.asList("hidden_areas", "privacy_areas", "privacy_password_expire");
    /**
     * Keys edited as positive whole numbers: dispatchPreferenceClick calls positiveNumberInput
     * with isInt true for them.
     */
    final List<String> positiveNumberKeys = Arrays.asList("topic_list_rating_highlight_min", "topic_list_reply_highlight_min", "load_image_auto_load_lt", "load_image_no_load_gt",
            "timer_interval", "replies_memory_expire", "min_update_interval", "privacy_password_expire", "saved_topics_limit", "share_post_chars_limit",
            "saved_drafts_limit", "load_image_gif_update_min_delay", "load_image_gif_max_animating", "check_interval_minutes_pm", "check_interval_minutes_lm", "max_quote_depth");
    /**
     * The host activity, cast in onCreate. Most methods use it as the Context for dialogs, toasts
     * and shared preferences.
     */
    private SettingsActivity activity;
    /**
     * Keys edited as decimal numbers: they go to positiveNumberInput with isInt false.
     */
    final List<String> ratioKeys = Arrays.asList("topic_list_rating_highlight_ratio", "load_image_zoom_ratio"
            , "hitbag_load_post_delay", "hitbag_load_post_fail_delay", "load_image_gif_zoom_ratio");

    @SuppressWarnings("unused")
    public static SettingsActivity getSettingsActivity(SettingsFragment settingsFragment) {
        return settingsFragment.activity;
    }

    /**
     * Entry point for helper classes; it opens the custom reaction code editor.
     */
    public static void showTextInputDialog(Context context, CharSequence previous, Runnable callback) {
        showEditTextDialog(context, previous, callback);
    }

    public static void callToggleBlockMember(SettingsFragment settingsFragment, int memberId) {
        settingsFragment.toggleBlockMember(memberId);
    }

    public static void callShowRegexTitleInput(SettingsFragment settingsFragment, CharSequence previous) {
        settingsFragment.showRegexTitleInput(previous);
    }

    public static void callShowMemberIdInput(SettingsFragment settingsFragment, boolean includeBlock, CharSequence extra) {
        settingsFragment.showMemberIdInput(includeBlock, extra);
    }

    /**
     * Lets the privacy-check runnable run the normal click action once the check passes. The
     * preference key must not be null, because dispatchPreferenceClick switches on it.
     */
    public static boolean callDispatchPreferenceClick(SettingsFragment settingsFragment, Preference preference) {
        return settingsFragment.dispatchPreferenceClick(preference);
    }

    public static void callShowPrivateTokenInput(SettingsFragment settingsFragment) {
        settingsFragment.showPrivateTokenInput();
    }

    public static void callShowBlockedMembers(SettingsFragment settingsFragment) {
        settingsFragment.showBlockedMembers();
    }

    public static void callShowRegexTitleFilter(SettingsFragment settingsFragment) {
        settingsFragment.showRegexTitleFilter();
    }

    public static SettingsFragment getInstance() {
        return instance;
    }

    /**
     * Lists the saved custom icon codes with nothing preselected (-1), offering done, add and
     * cancel buttons. CustomIconsDialogCallback handles the buttons, and the callback runnable is
     * passed on both to it and to the cancel listener, so a caller such as the dispatcher, which
     * passes null, gets no follow-up.
     */
    public static void customHKGIcons(Context context, Runnable callback) {
        List<String> iconCodes = Database.getCustomHKGIcons(context).getSavedData();
        String[] icons = iconCodes.toArray(new String[iconCodes.size()]);
        new MaterialDialog.Builder(context).title(R.string.title_dialog_reaction_custom)
                .items(icons).itemsCallbackSingleChoice(-1, new NoOpSingleChoice())
                .positiveText(R.string.action_done)
                .neutralText(R.string.action_add)
                .negativeText(R.string.action_cancel)
                .negativeColorRes(R.color.red_500)
                .callback(new CustomIconsDialogCallback(callback, context))
                .cancelListener(new RunnableCancelListener(callback)).show();
    }

    /**
     * Builds the EditText by hand and shows it as a custom view, so the save callback can read the
     * text straight from it. The previous text is prefilled so an existing code can be edited.
     */
    private static void showEditTextDialog(Context mContext, CharSequence previous, Runnable callback) {
        final EditText mEdit = new EditText(mContext);
        mEdit.setHint(R.string.text_reaction_emoji_code);
        mEdit.setText(previous);

        new MaterialDialog.Builder(mContext).title(mContext.getString(R.string.title_dialog_reaction_custom_code))
                .customView(mEdit, false).callback(new CustomIconsSaveCallback(mEdit, mContext, callback))
                .positiveText(R.string.action_save)
                .cancelListener(new CustomIconsCancelListener(mContext, callback)).show();
    }

    /**
     * Sets the static instance and the activity field before anything else, because every later
     * handler relies on them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        activity = (SettingsActivity) getActivity();

        addPreferencesFromResource(R.xml.preferences);

        // The listener is registered on the default shared preferences and is unregistered in
        // onDestroy.
        PreferenceManager.getDefaultSharedPreferences(activity).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(activity).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    /**
     * Preferences without a key go only to the default handling. For keyed ones the default
     * handling still runs, so nested screens open, but its result is ignored and false is always
     * returned.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, @NonNull Preference preference) {
        if (preference.getKey() == null) {
            return super.onPreferenceTreeClick(preferenceScreen, preference);
        }

        super.onPreferenceTreeClick(preferenceScreen, preference);

        // A protected key runs its action only through PreferenceActionRunnable, after the privacy
        // check. Otherwise the action runs at once.
        if (protectedKeys.contains(preference.getKey())) {
            MiscUtils.PrivacyUtils.runProtectedAction(activity, new PreferenceActionRunnable(this, preference), null);
        } else {
            dispatchPreferenceClick(preference);
        }

        return false;
    }

    /**
     * Returns true when the key matched something, false for an unknown key. The number lists are
     * checked before the switch, so a key in positiveNumberKeys or ratioKeys never reaches the
     * switch. rangedInput bounds are inclusive: hkg_server_number allows 0 to 15 and the font
     * sizes 2 to 72.
     */
    private boolean dispatchPreferenceClick(Preference preference) {
        boolean done = true;

        if (positiveNumberKeys.contains(preference.getKey())) {
            positiveNumberInput(preference, true);
        } else if (ratioKeys.contains(preference.getKey())) {
            positiveNumberInput(preference, false);
        } else {
            switch (preference.getKey()) {
                case "pref_ad_removal":
                    activity.onAdRemovalButton();
                    break;
                case "topic_list_filter_little_circle":
                    showLittleCircleFilter();
                    break;
                case "topic_list_filter_title_regex":
                    showRegexTitleFilter();
                    break;
                case "blocked_members_manage":
                    showBlockedMembers();
                    break;
                case "privacy_password":
                    togglePrivacyPassword();
                    break;
                case "privacy_areas":
                    showPrivacyAreasChooser();
                    break;
                case "hidden_areas":
                    showHiddenAreasChooser();
                    break;
                case "privacy_password_area":
                    positiveNumberInput(preference, false);
                    break;
                case "hkg_server_number":
                    rangedInput(preference, 0, 15);
                    break;
                case "reply_font_size":
                    rangedInput(preference, 2, 72);
                    break;
                case "topic_title_font_size":
                    rangedInput(preference, 2, 72);
                    break;
                case "reply_edit_font_size":
                    rangedInput(preference, 2, 72);
                    break;
                case "card_view_elevation":
                    rangedInput(preference, 0, 32);
                    break;
                case "card_view_margin_bottom":
                    rangedInput(preference, 0, 128);
                    break;
                case "clear_cookie":
                    clearCookies();
                    break;
                case "clear_hkg_post_drafts":
                    confirmClearPostDrafts();
                    break;
                case "clear_search_history":
                    confirmClearSearchHistory();
                    break;
                case "hkgpx_toggle":
                    toggleHkgpx();
                    break;
                case "hkgpx_edit_private_token":
                    showPrivateTokenInput();
                    break;
                case "hkgpx_reset_private_token":
                    confirmResetPrivateToken();
                    break;
                case "nacx_auth":
                    new NacxManager(activity).authorizeAccount();
                    break;
                case "nacx_unauth":
                    new NacxManager(activity).resetAuth();
                    break;
                case "nacx_album_name":
                    showAlbumNameInput(preference);
                    break;
                case "hkgpx_custom_host":
                    showHkgpxHostInput();
                    break;
                case "hkgpx_select_default_hosts":
                    showServerSelector();
                    break;
                case "hkgpx_update_server_token":
                    onHkgpxUpdateServerToken();
                    break;
                case "clear_gender_db":
                    clearGenderDatabase();
                    break;
                case "color_theme":
                    showColorThemeChooser();
                    break;
                case "topic_list_style":
                    showTopicListStyleChooser();
                    break;
                case "custom_hkg_icons":
                    // Null callback: nothing runs after the icons dialog closes.
                    SettingsFragment.customHKGIcons(activity, null);
                    break;
                case "default_forum":
                    showDefaultForumChooser();
                    break;
                case "load_color_theme":
                    showLoadColorThemeChooser();
                    break;
                case "topic_click_action":
                    showTopicActionChooser(false);
                    break;
                case "topic_long_click_action":
                    showTopicActionChooser(true);
                    break;
                default:
                    done = false;
                    break;
            }
        }
        return done;
    }

    /**
     * Lists every TopicAction by display name and preselects the saved one. Click and long click
     * use separate keys and defaults. If the saved name matches no constant, index 0 stays
     * selected.
     */
    private void showTopicActionChooser(boolean long_click) {
        TopicAction[] topicActions = TopicAction.values();
        String[] actions = new String[topicActions.length];
        String key = long_click ? "topic_long_click_action" : "topic_click_action";
        String default_value = long_click ? TopicAction.SELECT_PAGE.name()
                : TopicAction.FIRST_PAGE_OR_LVPN.name();
        int selected = 0;
        String value = MainActivity.getSP(activity).getString(key, default_value);
        for (int i = 0; i < actions.length; i++) {
            actions[i] = topicActions[i].getName(activity);
            if (value.equals(topicActions[i].name())) {
                selected = i;
            }
        }
        new MaterialDialog.Builder(activity)
                .title(long_click ? R.string.title_dialog_topic_action_longclick_selection
                        : R.string.title_dialog_topic_action_click_selection)
                .items(actions).itemsCallbackSingleChoice(selected, new TopicActionSelectionListener(this, long_click, topicActions))
                .positiveText(R.string.action_done).show();
    }

    /**
     * Leaves out the last DatColorTheme constant, because the array is one shorter than values().
     * With five constants only the first four are listed. Nothing is preselected, and
     * ColorThemeSelectionListener gets the full constant array to map the picked index.
     */
    private void showLoadColorThemeChooser() {
        DatColorTheme[] colorThemes = DatColorTheme.values();
        String[] themes = new String[colorThemes.length - 1];

        for (int i = 0; i < themes.length; i++) {
            themes[i] = colorThemes[i].name();
        }

        new MaterialDialog.Builder(activity).title(R.string.title_dialog_load_color_theme_selection)
                .items(themes).itemsCallback(new ColorThemeSelectionListener(this, colorThemes))
                .positiveText(R.string.action_done).show();
    }

    /**
     * Adds one extra last entry after the forums, and that entry is selected when the saved value
     * is null or matches no forum. For example, three forums give four items with index 3
     * preselected. The forum list comes from MainActivity's drawer fragment, so that fragment must
     * exist when this runs.
     */
    private void showDefaultForumChooser() {
        List<HKGForum> forums = MainActivity.getmSwitchDrawerFragment().getForumAdapter().getAvailableForums();
        String[] forumNames = new String[forums.size() + 1];
        String value = MainActivity.getSP(activity).getString("default_forum", null);
        int selected = forumNames.length - 1;
        for (int i = 0; i < forums.size(); i++) {
            forumNames[i] = forums.get(i).getForumName();
            if (forums.get(i).name().equals(value)) {
                selected = i;
            }
        }
        forumNames[forumNames.length - 1] = getString(R.string.forum_longpressed);

        new MaterialDialog.Builder(activity).title(R.string.title_dialog_default_forum_selection)
                .items(forumNames).itemsCallbackSingleChoice(selected, new DefaultForumSelectionListener(this, forums))
                .positiveText(R.string.action_done).show();
    }

    /**
     * Shows the raw constant names and preselects the saved style, defaulting to DATHKG. An
     * unknown saved name leaves index 0 selected.
     */
    private void showTopicListStyleChooser() {
        TopicListAdapter.TopicListStyle[] styles = TopicListAdapter.TopicListStyle.values();
        String[] styleNames = new String[styles.length];
        int selected = 0;

        String value = MainActivity.getSP(activity).getString("topic_list_style",
                TopicListAdapter.TopicListStyle.DATHKG.name());
        for (int i = 0; i < styleNames.length; i++) {
            styleNames[i] = styles[i].name();
            if (value.equals(styleNames[i])) {
                selected = i;
            }
        }

        new MaterialDialog.Builder(activity).title(R.string.title_dialog_topic_list_style_preference)
                .items(styleNames).itemsCallbackSingleChoice(selected, new TopicListStyleSelector(this, styles))
                .positiveText(R.string.action_done).show();
    }

    /**
     * Unlike the load chooser, this lists every DatColorTheme constant and preselects the saved
     * one (BLUE_GREY by default).
     */
    private void showColorThemeChooser() {
        DatColorTheme[] colorThemes = DatColorTheme.values();
        String[] themes = new String[colorThemes.length];
        int selected = 0;

        String value = MainActivity.getSP(activity).getString("color_theme", DatColorTheme.BLUE_GREY.name());
        for (int i = 0; i < themes.length; i++) {
            themes[i] = colorThemes[i].name();
            if (value.equals(themes[i])) {
                selected = i;
            }
        }

        new MaterialDialog.Builder(activity).title(R.string.title_dialog_color_theme_selection)
                .items(themes).itemsCallbackSingleChoice(selected, new ColorThemeSelector(this, colorThemes))
                .positiveText(R.string.action_done).show();
    }

    /**
     * Clears the in-memory gender map first, then deletes the stored entry. If the delete fails,
     * the error toast shows and the method returns without the success toast, even though the
     * in-memory map is already empty.
     */
    private void clearGenderDatabase() {
        Database.getMemberGenders(activity).clear();
        try {
            Database.getInstance(activity).del("member_genders");
        } catch (SnappydbException e) {
            Toast.makeText(activity, R.string.msg_database_clear_error, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            return;
        }
        Toast.makeText(activity, R.string.msg_database_cleared, Toast.LENGTH_SHORT).show();
    }

    /**
     * Prefills the album name with the saved value, or "datHKG" when none is saved.
     * PreferenceInputCallback stores the result.
     */
    private void showAlbumNameInput(Preference preference) {
        String initial = MainActivity.getSP(activity).getString(preference.getKey(), "datHKG");
        inputDialog(preference, new PreferenceInputCallback(this, preference), initial);
    }

    private void showServerSelector() {
        Intent intent = new Intent(activity, ServerSelectActivity.class);
        startActivity(intent);
    }

    /**
     * The false argument means the dialog does not accept empty input. The current host is both
     * the prefill and an argument to the callback, so it can compare the new value with the old
     * one.
     */
    private void showHkgpxHostInput() {
        String initial = HKGPXTask.getHost(activity);
        new MaterialDialog.Builder(activity).title(R.string.title_dialog_hkgpx_host)
                .input("http://www.your-server.com/hkgpx", initial, false, new HkgpxHostInputCallback(this, initial))
                .positiveText(R.string.action_done).show();
    }

    /**
     * Asks for confirmation first; ClearSearchHistoryTask does the clearing only once the prompt
     * is confirmed.
     */
    private void confirmClearSearchHistory() {
        MiscUtils.actionPrompt(activity, getString(R.string.title_dialog_action_prompt), getString(R.string.action_clear_search_history),
                R.drawable.ic_delete_multi, new ClearSearchHistoryTask(this));
    }

    private void confirmClearPostDrafts() {
        MiscUtils.actionPrompt(activity, getString(R.string.title_dialog_clear_saved_drafts), getString(R.string.action_clear_saved_drafts),
                R.drawable.ic_delete_multi, new ClearSavedDraftsTask(this));
    }

    /**
     * Clears the cookie store at once, with no confirmation.
     */
    private void clearCookies() {
        MainActivity.getCookieStore(getActivity()).clear();
        Toast.makeText(activity, R.string.msg_cookie_cleared, Toast.LENGTH_SHORT).show();
    }

    /**
     * Public so it can be called from outside. It needs a signed-in member profile, and the task
     * runs on the thread pool executor, so it does not wait behind other AsyncTasks on the serial
     * executor.
     */
    @SuppressWarnings("unchecked")
    public void onHkgpxUpdateServerToken() {
        if (!SidebarProfileAdapter.isMemberProfile()) {
            Toast.makeText(activity, getString(R.string.error_not_signed_in), Toast.LENGTH_SHORT).show();
        } else {
            new HKGPXTask(activity, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Needs a signed-in member profile. The reset runs in ResetHkgpxTokenTask only after the
     * prompt is confirmed.
     */
    @SuppressWarnings("unchecked")
    private void confirmResetPrivateToken() {
        if (!SidebarProfileAdapter.isMemberProfile()) {
            Toast.makeText(activity, getString(R.string.error_not_signed_in), Toast.LENGTH_SHORT).show();
        } else {
            MiscUtils.actionPrompt(activity, getString(R.string.title_dialog_reset_private_token),
                    getString(R.string.message_dialog_reset_private_token), R.drawable.ic_delete_multi, new ResetHkgpxTokenTask(this));
        }
    }

    /**
     * Prefills the saved private token, or nothing if none is saved, and limits input to 32
     * characters.
     */
    private void showPrivateTokenInput() {
        String previous = MainActivity.getSP(activity).getString("hkgpx_private_token", null);
        new MaterialDialog.Builder(activity).title(R.string.label_private_token).input(null, previous, new HkgpxTokenInputCallback(this))
                .inputMaxLength(32).positiveText(R.string.action_done).show();
    }

    /**
     * Needs a signed-in member profile. The saved hkgpx_on flag (false if absent) picks which
     * prompt shows: when it is off, the enable task is offered, otherwise the disable action.
     */
    private void toggleHkgpx() {
        if (!SidebarProfileAdapter.isMemberProfile()) {
            Toast.makeText(activity, getString(R.string.error_not_signed_in), Toast.LENGTH_SHORT).show();
        } else {
            if (!MainActivity.getSP(activity).getBoolean("hkgpx_on", false)) {
                MiscUtils.actionPrompt(activity, getString(R.string.title_dialog_hkgpx_enableConfirm),
                        getString(R.string.message_dialog_hkgpx_enableConfirm),
                        R.drawable.ic_delete_multi, new EnableHkgpxTask(this));
            } else {
                MiscUtils.actionPrompt(activity, getString(R.string.title_dialog_hkgpx_disableConfirm),
                        getString(R.string.message_dialog_hkgpx_disableConfirm), R.drawable.ic_delete_multi, new DisableHkgpxAction(this));
            }
        }
    }

    /**
     * Preselects each area whose hide flag is true, with absent keys treated as false, which
     * matches HiddenArea.isHidden. The listener gets the constant array to map the checked indices
     * back to keys.
     */
    @SuppressWarnings("ConstantConditions")
    private void showHiddenAreasChooser() {
        HiddenArea[] hiddenAreas = HiddenArea.values();
        String[] areasNames = new String[hiddenAreas.length];
        List<Integer> selecteds = new ArrayList<Integer>();
        for (int i = 0; i < areasNames.length; i++) {
            areasNames[i] = getString(hiddenAreas[i].getStringResID());
            if (MainActivity.getSP(activity).getBoolean(hiddenAreas[i].getKey(), false)) {
                selecteds.add(i);
            }
        }

        new MaterialDialog.Builder(activity).title(R.string.title_dialog_areas_hidden_selection)
                .items(areasNames)
                .itemsCallbackMultiChoice(selecteds.toArray(new Integer[selecteds.size()]), new HiddenAreaSelectionListener(this, hiddenAreas))
                .positiveText(R.string.action_done).show();
    }

    /**
     * Here absent keys count as true, matching PrivacyArea.isProtected, so an area never set is
     * shown as checked.
     */
    private void showPrivacyAreasChooser() {
        PrivacyArea[] privacyAreas = PrivacyArea.values();
        String[] areasNames = new String[privacyAreas.length];
        List<Integer> selecteds = new ArrayList<Integer>();
        for (int i = 0; i < areasNames.length; i++) {
            areasNames[i] = getString(privacyAreas[i].getStringResID());
            if (MainActivity.getSP(activity).getBoolean(privacyAreas[i].getKey(), true)) {
                selecteds.add(i);
            }
        }

        new MaterialDialog.Builder(activity).title(R.string.title_dialog_areas_privacy_selection)
                .items(areasNames).itemsCallbackMultiChoice(selecteds.toArray(new Integer[selecteds.size()]),
                new PrivacyAreaSelectionListener(this, privacyAreas)).positiveText(R.string.action_done).show();
    }

    /**
     * With no saved password this starts setting one up. With a saved password it is passed to
     * onProtectEnd to turn protection off.
     */
    private void togglePrivacyPassword() {
        String password = MainActivity.getSP(getActivity()).getString("privacy_password", null);
        if (password == null) {
            MiscUtils.PrivacyUtils.onProtectStart(activity);
        } else {
            MiscUtils.PrivacyUtils.onProtectEnd(activity, password, null);
        }
    }

    /**
     * Needs a signed-in member. Member IDs are listed as strings with nothing preselected. The
     * callback gets both the ID list and the string array, so it can match a picked row back to
     * its ID for unblocking, and it handles the add-member button.
     */
    private void showBlockedMembers() {
        if (!SidebarProfileAdapter.isMemberProfile()) {
            Toast.makeText(activity, getString(R.string.error_not_signed_in), Toast.LENGTH_SHORT).show();
            return;
        }
        List<Integer> blockedIds = SidebarProfileAdapter.getMember().getBlockedMemberIDs();
        String[] blocked = new String[blockedIds.size()];
        for (int i = 0; i < blocked.length; i++) {
            blocked[i] = String.valueOf(blockedIds.get(i));
        }

        new MaterialDialog.Builder(activity).title(R.string.title_dialog_blocked_members)
                .items(blocked).itemsCallbackSingleChoice(-1, new FragmentNoOpSingleChoice(this))
                .positiveText(R.string.action_unblock).neutralText(R.string.action_add_member)
                .negativeText(R.string.action_cancel).negativeColorRes(R.color.red_500)
                .callback(new BlockedMemberDialogCallback(this, blockedIds, blocked))
                .show();
    }

    /**
     * The input hint is the save label, and the prefill is extra. When includeBlocklist is true, a
     * suffix is added to the title. PositiveIntegerInputCallback gets extra back as well.
     */
    private void showMemberIdInput(boolean includeBlocklist, CharSequence extra) {
        String title = getString(R.string.title_dialog_member_id_input);
        if (includeBlocklist) {
            title += " " + getString(R.string.mem_blk);
        }
        new MaterialDialog.Builder(activity).title(title).input(getString(R.string.action_save), extra,
                new PositiveIntegerInputCallback(this, extra)).positiveText(R.string.action_save).show();
    }

    /**
     * Shows a progress dialog while the block state is toggled. The member is built from the ID
     * alone, and DismissProgressRunnable receives the dialog so it can close it when the toggle
     * finishes.
     */
    private void toggleBlockMember(int id) {
        ProgressDialog mProgress = ProgressDialog.show(activity, getString(R.string.title_dialog_member_id_input),
                getString(R.string.lbl_loading));
        ProfileActivity.executeToggleBlock(activity, new HKGMember(id, null), false, new DismissProgressRunnable(this, mProgress));
    }

    /**
     * Lists the saved title filters with nothing preselected. FilteredTitlesDialogCallback handles
     * the done, add and cancel buttons.
     */
    private void showRegexTitleFilter() {
        List<String> regexTitles = Database.getFilteredRegexTitles(activity).getSavedData();
        String[] titles = regexTitles.toArray(new String[regexTitles.size()]);

        new MaterialDialog.Builder(activity).title(R.string.filtered_title_list_escape)
                .items(titles).itemsCallbackSingleChoice(-1, new FragmentNoOpChoice(this))
                .positiveText(R.string.action_done).neutralText(R.string.action_add)
                .negativeText(R.string.action_cancel).negativeColorRes(R.color.red_500)
                .callback(new FilteredTitlesDialogCallback(this))
                .show();
    }

    /**
     * Uses a custom EditText so FilteredTitlesSaveCallback can read the entered filter from it.
     * The previous text is prefilled for editing.
     */
    private void showRegexTitleInput(CharSequence previous) {
        final EditText mEdit = new EditText(activity);
        mEdit.setHint(R.string.filtered_title_list_escape_help);
        mEdit.setText(previous);

        new MaterialDialog.Builder(activity).title(getString(R.string.title_dialog_filtered_title_input)).customView(mEdit, false)
                .callback(new FilteredTitlesSaveCallback(this, mEdit)).positiveText(R.string.action_save).show();
    }

    /**
     * Sets the minimum and maximum before the value, so the saved value is placed within the new
     * range. If no value is saved, the picker starts at min. NumberPickerSaveCallback reads the
     * picker and stores the result under the preference.
     */
    public void rangedInput(final Preference preference, int min, int max) {
        final NumberPicker numberPicker = new NumberPicker(activity);
        numberPicker.setMinValue(min);
        numberPicker.setMaxValue(max);
        int initial = preference.getSharedPreferences().getInt(preference.getKey(), min);
        numberPicker.setValue(initial);

        new MaterialDialog.Builder(activity).title(preference.getTitle())
                .customView(numberPicker, false).positiveText(R.string.action_done)
                .callback(new NumberPickerSaveCallback(this, preference, numberPicker)).show();
    }

    /**
     * Skips the first HKGForum.OFFSET constants and records each filtered forum's index counted
     * from OFFSET. For example, with OFFSET 2, a filtered constant at ordinal 5 is preselected as
     * index 3 of the list from getForumNames.
     */
    private void showLittleCircleFilter() {
        List<Integer> selecteds = new ArrayList<Integer>();
        int i = 0;
        for (HKGForum key : HKGForum.values()) {
            if (i < HKGForum.OFFSET) {
                i++;
            } else {
                if (Database.getFilteredForums(activity).contains(key)) {
                    selecteds.add(i - HKGForum.OFFSET);
                }
                i++;
            }
        }
        new MaterialDialog.Builder(activity).title(R.string.title_dialog_filter_list_forum)
                .items(HKGForum.getForumNames()).itemsCallbackMultiChoice(selecteds.toArray(new Integer[selecteds.size()]),
                new FilteredForumsSelectionListener(this)).positiveText(R.string.action_done).show();
    }

    /**
     * Uses the preference's title as the dialog title and its summary as the input hint.
     */
    public void inputDialog(Preference categoryPref, MaterialDialog.InputCallback callback, String initial) {
        new MaterialDialog.Builder(activity).title(categoryPref.getTitle()).input(categoryPref.getSummary(), initial, callback)
                .positiveText(R.string.action_done).show();
    }

    /**
     * The prefill stays empty when the key is absent. A saved value is read as a float first; if
     * it is stored as an int, getFloat throws ClassCastException and it is read as an int instead.
     * For example, an int 30 gives "30", while a float 2 gives "2.0". If both reads fail, the
     * prefill stays empty. isInt is passed on to the callback, which parses the input.
     */
    public void positiveNumberInput(Preference categoryPref, boolean isInt) {
        String initial = "";

        if (categoryPref.getSharedPreferences().contains(categoryPref.getKey())) {
            try {
                initial = String.valueOf(categoryPref.getSharedPreferences().getFloat(categoryPref.getKey(), 0f));
            } catch (ClassCastException e) {
                try {
                    initial = String.valueOf(categoryPref.getSharedPreferences().getInt(categoryPref.getKey(), 0));
                } catch (ClassCastException ignored) {
                }
            }
        }

        inputDialog(categoryPref, new PreferenceNumberInputCallback(this, isInt, categoryPref), initial);
    }

    /**
     * Runs for every change to the default shared preferences while the fragment is registered.
     * Only the keys below have side effects; the rest are ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        switch (key) {
            case "load_image_no_load_gt":
                // Forgets which images were judged too big, so they are checked again against the
                // new size limit.
                DatImageGetter.getKnownTooBig().clear();
                break;
            case "hide_sidebar_profile":
                MainActivity.getProfileAdapter().setEverything(false, true);
                MainActivity.getProfileAdapter().restoreSavedAvatar();
                break;
            case "saved_topics_limit":
                // Applies the new limit to the saved topics store right away, using 1000 if the
                // key is missing.
                Database.getSavedTopics(activity).dataSizeLimit = sharedPreferences.getInt(key, 1000);
                break;
            case "check_interval_minutes_pm":
                // Restarts the check service so that it picks up the new interval (a running
                // service reads it only when it is created).
                activity.stopService(new Intent(activity, CheckPMService.class));
                activity.startService(new Intent(activity, CheckPMService.class));
                break;
            case "check_interval_minutes_lm":
                // Stops and restarts this service, as for the PM check above.
                activity.stopService(new Intent(activity, CheckLMService.class));
                activity.startService(new Intent(activity, CheckLMService.class));
                break;
            case "color_theme":
                // The theme and the list style are read once and kept, so the screens opened next
                // read them again.
                DatColorTheme.resetThemes();
                break;
            case "topic_list_style":
                // Resets the cached list style, in the same way as the color theme above.
                TopicListAdapter.resetTopicListStyle();
                break;
            default:
                break;
        }
    }

    /**
     * Areas that can be covered by the privacy password, each tied to a label resource and a
     * boolean preference key. A missing key counts as protected.
     */
    public enum PrivacyArea {
        PROFILE_INFO(R.string.title_privacy_area_sidebar_profile, "area_sidebar_profile"), PM(R.string.title_msg_dialog,
                "area_pm"), VTRA(R.string.title_privacy_area_vtra, "area_vtra"), REPLY(R.string.title_privacy_area_reply, "area_reply"), LM(
                R.string.quote_notification, "area_lm");

        private final int stringResId;
        private final String key;

        PrivacyArea(int stringResId, String key) {
            this.stringResId = stringResId;
            this.key = key;
        }

        public String getKey() {
            return this.key;
        }

        public int getStringResID() {
            return this.stringResId;
        }

        /**
         * Defaults to true, so a new area counts as protected until it is switched off.
         */
        public boolean isProtected(Context mContext) {
            return MainActivity.getSP(mContext).getBoolean(this.key, true);
        }
    }

    /**
     * Areas the user can hide, each tied to a label resource and a boolean preference key. A
     * missing key counts as visible. The first key is the same hide_sidebar_profile that
     * onSharedPreferenceChanged reacts to.
     */
    public enum HiddenArea {
        SIDEBAR_PROFILE(R.string.title_hidden_area_sidebar_profile, "hide_sidebar_profile"), PROFILE_TITLE(
                R.string.title_hidden_area_profile_title, "hide_profile_title"), TOPIC_READ(R.string.active_topic, "hide_topic_read"), TOPIC_REPLIED(
                R.string.replied_topic, "hide_topic_replied"), TOPIC_LMED(R.string.quoted_topics, "hide_topic_lmed");

        private final int stringResId;
        private final String key;

        HiddenArea(int stringResId, String key) {
            this.stringResId = stringResId;
            this.key = key;
        }

        public String getKey() {
            return this.key;
        }

        public int getStringResID() {
            return this.stringResId;
        }

        /**
         * Defaults to false, so an area stays visible until it is chosen in the hidden areas
         * dialog.
         */
        public boolean isHidden(Context context) {
            return MainActivity.getSP(context).getBoolean(this.key, false);
        }
    }
}
