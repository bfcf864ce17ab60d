/*
 * Provides the post editor used for new topics, replies, private messages and a profile's about-me
 * text, picking the mode from the host activity and the member it shows. Toolbar buttons wrap the
 * selection or insert sample text in bracket tags through insertFormatAt, and a pager of icon
 * pages sits under the editor. Drafts live in a shared database list: one is restored when the
 * view is created, and saveDraft writes on demand and from a 30-second timer, skipping unchanged
 * text by hash. Camera or gallery images get a placeholder marker in the text before upload. Many
 * static helpers let outside listener, callback and task classes reach this fragment's private
 * state.
 */
package net.seltera.dathkg_reborn.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.viewpagerindicator.TitlePageIndicator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.ProfileActivity;
import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.datHKG;
import net.seltera.dathkg_reborn.datHKG.TrackerName;
import net.seltera.dathkg_reborn.data.DatColorTheme;
import net.seltera.dathkg_reborn.data.DatColorType;
import net.seltera.dathkg_reborn.data.HKGCustomIcon;
import net.seltera.dathkg_reborn.data.HKGIconType;
import net.seltera.dathkg_reborn.data.HKGInternalIcon;
import net.seltera.dathkg_reborn.data.HKGMember;
import net.seltera.dathkg_reborn.data.HKGPMTopic;
import net.seltera.dathkg_reborn.data.HKGPostDraft;
import net.seltera.dathkg_reborn.handlers.DatTagHandler;
import net.seltera.dathkg_reborn.interfaces.FormatInsertable;
import net.seltera.dathkg_reborn.interfaces.HKGIcon;
import net.seltera.dathkg_reborn.interfaces.ReplyingActivity;
import net.seltera.dathkg_reborn.utils.DatStringUtils;
import net.seltera.dathkg_reborn.utils.Database;
import net.seltera.dathkg_reborn.utils.DatabaseData;
import net.seltera.dathkg_reborn.utils.MiscUtils;
import net.seltera.dathkg_reborn.utils.NacxManager;
import net.seltera.dathkg_reborn.widgets.ZoomOutPageTransformer;

import uk.co.senab.photoview.PhotoView;

import unnamed.ContentEditTextRunnable;
import unnamed.CameraMaxSideCallback;
import unnamed.ReplyCancelListener;
import unnamed.JpegQualityInputCallback;
import unnamed.ReplyDismissListener;
import unnamed.ImageUploadHandler;
import unnamed.NacxUploadHandler;
import unnamed.ReplySendClickListener;
import unnamed.ClearTextLongClickListener;
import unnamed.NewTopicTitleClickListener;
import unnamed.ReplyToggleLongClickListener;
import unnamed.FormatImagesClickListener;
import unnamed.SaveClickListener;
import unnamed.MenuLongClickListener;
import unnamed.NewTopicTitleButtonListener;
import unnamed.IconsLongClickListener;
import unnamed.SaveStatusTimerTask;
import unnamed.AutoSaveTimerTask;
import unnamed.ContentTextWatcher;
import unnamed.IconsToggleClickListener;
import unnamed.CustomIconsLongClickListener;
import unnamed.IconSeriesCenterClickListener;
import unnamed.ReplyLinkClickListener;
import unnamed.CharCountTask;
import unnamed.IconLoadTask;
import unnamed.TaskStarterRunnable;
import unnamed.DeleteDraftsPositiveCallback;
import unnamed.DraftSelectListener;
import unnamed.DeleteAllDraftsPositiveCallback;
import unnamed.DraftPickListener;
import unnamed.RenameTitleCallback;
import unnamed.TitleLengthWatcher;
import unnamed.ConfirmDraftDeleteCallback;
import unnamed.EditActionClickListener;
import unnamed.DraftChoiceListener;
import unnamed.ShowKeyboardRunnable;
import unnamed.StyleChooserClickListener;
import unnamed.ImageSourceClickListener;
import unnamed.ImageFormatInsertable;
import unnamed.ImageDialogButtonCallback;
import unnamed.ImageShareHandler;

/**
 * Listener, callback and task classes from another package get this fragment and call back through
 * its public static helpers, because they cannot reach its private members directly.
 */
public class ReplyFragment extends Fragment {
	/**
	 * Character limits checked by updateCharCount: 2500 when starting a topic, 2000 for a reply;
	 * other post types get no count.
	 */
	public static final int					NEW_TOPIC_CHAR_LIMIT	= 2500;
	public static final int					REPLY_CHAR_LIMIT		= 2000;
	public static final int					MAX_ICON_DISPLAY_DP		= 100;
	public static final int					DISPLAY_ICONS_MAX		= 25;

	@Bind(R.id.pager)
	public ViewPager						mPager;
	@Bind(R.id.titles)
	public TitlePageIndicator				titleIndicator;
	@Bind(R.id.reply_content)
	public EditText							contentEditText;
	@Bind(R.id.reply_char_count)
	public TextView							charCount;
	@Bind(R.id.reply_action_progress)
	public ProgressBar						actionProgress;

	@Bind(R.id.outerRelativeLayout)
	RelativeLayout							outerContainer;
	@Bind(R.id.editActionsContainer)
	RelativeLayout							editActionsContainer;

	@Bind(R.id.button_image)
	ImageButton								editImg;
	@Bind(R.id.button_url)
	ImageButton								editUrl;
	@Bind(R.id.button_bold)
	ImageButton								editBold;
	@Bind(R.id.button_italic)
	ImageButton								editItalic;
	@Bind(R.id.button_underline)
	ImageButton								editUnderline;
	@Bind(R.id.button_strike)
	ImageButton								editDel;
	@Bind(R.id.button_size)
	ImageButton								editSize;
	@Bind(R.id.button_color)
	ImageButton								editColor;
	@Bind(R.id.button_quote)
	ImageButton								editQuote;
	@Bind(R.id.button_list)
	ImageButton								editList;
	@Bind(R.id.button_left)
	ImageButton								editLeft;
	@Bind(R.id.button_centre)
	ImageButton								editCenter;
	@Bind(R.id.button_right)
	ImageButton								editRight;
	@Bind(R.id.button_code)
	ImageButton								editCode;
	@Bind(R.id.button_lock)
	ImageButton								editLock;

	@Bind(R.id.reply_send)
	ImageButton								sendButton;
	@Bind(R.id.button_faces)
	ImageButton								addFacesButton;
	@Bind(R.id.reply_save_status)
	TextView								saveStatus;

	/**
	 * Progress counters for actionProgress; setProcessingTotalItems resets done to 0, and
	 * updateActionProgress turns them into a percentage.
	 */
	private long							processingTotal		= 0L, processingDone = 0L;
	/**
	 * Time of the last draft save, shown in the save status line and used to space out saves in
	 * isNotSavingTooFast.
	 */
	private java.util.Date					saveTime;
	private ScreenSlidePagerAdapter			pagerAdapter;
	private String							draftTitle;
	/**
	 * Hash of the trimmed content at the last save; saveDraft compares against it to skip writing
	 * unchanged text.
	 */
	private int								contentHash;
	/**
	 * Target file for a camera capture or the resolved path of a gallery pick, kept in the saved
	 * instance state so it survives recreation while another app is in front.
	 */
	private File							photoFile;
	private File							pendingImageFile;
	private FragmentActivity				activity;

	/**
	 * Wall-clock time in milliseconds before which icon span updates are postponed; insertFormatAt
	 * sets it 100 ms ahead.
	 */
	private long							throttleUntil;
	/**
	 * At most one postponed icon update; a new one is queued only while this is null.
	 */
	private AsyncTask<Void, Object, Void>	pendingTask;
	private Timer							saveStatusTimer;
	private Timer							autoSaveTimer;

	/**
	 * Static accessors expose private state to the outside listener and task classes.
	 */
	public static FragmentActivity getHostActivity(ReplyFragment fragment) {
		return fragment.activity;
	}

	public static File getPhotoFile(ReplyFragment fragment) {
		return fragment.photoFile;
	}

	public static File getPendingImageFile(ReplyFragment fragment) {
		return fragment.pendingImageFile;
	}

	public static void setPendingImageFile(ReplyFragment fragment, File file) {
		fragment.pendingImageFile = file;
	}

	public static AsyncTask<Void, Object, Void> getPendingTask(ReplyFragment fragment) {
		return fragment.pendingTask;
	}

	public static void setPendingTask(ReplyFragment fragment, AsyncTask<Void, Object, Void> task) {
		fragment.pendingTask = task;
	}

	public static ScreenSlidePagerAdapter getIconsPagerAdapter(ReplyFragment fragment) {
		return fragment.pagerAdapter;
	}

	public static String getDraftTitle(ReplyFragment fragment) {
		return fragment.draftTitle;
	}

	/**
	 * Sets only the done count, unlike setProcessingTotalItems, which also resets it.
	 */
	public static void setProcessingCurrentItems(ReplyFragment fragment, long done) {
		fragment.processingDone = done;
	}

	public static ReplyFragment newInstance() {
		return new ReplyFragment();
	}

	/**
	 * Returns true for any URL with the fixed host prefix, and otherwise only for URLs starting
	 * with "http" whose ending is one of four image extensions; the check is case-sensitive, so a
	 * URL ending in ".PNG" gives false, and text that does not start with "http" always gives
	 * false.
	 */
	public static boolean hasImageExtension(String url) {
		if (url.startsWith("http://holland.pk/")) return true;
		if (url.startsWith("http")) return url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".png") || url.endsWith(".gif");
		return false;
	}

	/**
	 * Built-in icons come first, followed by the custom icons loaded through the context.
	 */
	public static List<HKGIcon> allIcons(Context context) {
		ArrayList<HKGIcon> allIcons = new ArrayList<HKGIcon>();
		Collections.addAll(allIcons, HKGInternalIcon.values());
		allIcons.addAll(HKGCustomIcon.values(context));
		return allIcons;
	}

	/**
	 * Order matters: views must be bound before the pager, colours and listeners are set up, and
	 * listeners are in place before a draft is restored so the text watcher sees the restored
	 * text.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The photo path is read back before the activity check, so a camera capture started
		// before recreation can still be handled in onActivityResult.
		activity = this.getActivity();
		if (savedInstanceState != null && savedInstanceState.getString("photo_file_path") != null) photoFile = new File(
				savedInstanceState.getString("photo_file_path"));
		// Many later casts call ReplyingActivity methods on the host, so any other activity is
		// rejected here.
		if (!(activity instanceof ReplyingActivity)) throw new IllegalArgumentException(
				"Activity must implement ReplyingActivity.");
		final View rootView = inflater.inflate(R.layout.fragment_reply, container, false);
		ButterKnife.bind(this, rootView);

		// The adapter uses the child fragment manager because the icon pages are nested inside
		// this fragment.
		pagerAdapter = new ReplyFragment.ScreenSlidePagerAdapter(this, getChildFragmentManager());

		mPager.setPageTransformer(true, new ZoomOutPageTransformer());
		mPager.setAdapter(pagerAdapter);
		outerContainer.setBackgroundColor(DatColorTheme.getColor(activity, DatColorType.COLOR_PRIMARY_DARK));
		editActionsContainer.setBackgroundColor(DatColorTheme.getColor(activity,
				DatColorType.TITLE_INDICATOR_BACKGROUND_COLOR));
		// A white theme uses the window background behind the editor; any other theme uses the
		// primary colour.
		if (DatColorTheme.isWhiteTheme(activity)) contentEditText.setBackgroundColor(DatColorTheme.getColor(activity,
				DatColorType.WINDOW_BACKGROUND));
		else contentEditText.setBackgroundColor(DatColorTheme.getColor(activity, DatColorType.COLOR_PRIMARY));

		titleIndicator.setViewPager(mPager);
		titleIndicator.setFooterColor(DatColorTheme.getColor(activity, DatColorType.TITLE_INDICATOR_LINE_COLOR));
		titleIndicator.setBackgroundColor(DatColorTheme.getColor(activity,
				DatColorType.TITLE_INDICATOR_BACKGROUND_COLOR));
		titleIndicator.setLinePosition(TitlePageIndicator.LinePosition.Top);

		// Font size preference in sp, default 16; values below 1 are clamped to 1 so the text
		// stays visible.
		int editTextSize = MainActivity.getSP(activity).getInt("reply_edit_font_size", 16);
		if (editTextSize < 1) editTextSize = 1;
		contentEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, editTextSize);

		// Shift actionProgress up on Lollipop and above
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) MiscUtils.setMargins(actionProgress, 0,
				MiscUtils.dpToPx(activity, -7), 0, 0);

		setupEditActions();
		setupSaveControls();
		// Each post type looks for a stored draft in its own way; PROFILE_ABOUT_ME and a null type
		// leave savedDraft null, so nothing is restored.
		HKGPostDraft savedDraft = null;
		PostType postType = getPostType();
		if (postType == PostType.NEW_TOPIC) savedDraft = findNewTopicDraft();
		else if (postType == PostType.REPLY) savedDraft = findReplyDraft();
		else if (postType == PostType.PM) savedDraft = findPmDraft();

		// saveTime is taken from the draft first so the status text written during restore shows
		// the draft's age.
		if (savedDraft != null) {
			saveTime = savedDraft.getSaveTime();
			restoreDraftInstance(savedDraft);
		}
		// Posted so the runnable runs after the view is laid out.
		contentEditText.post(new ContentEditTextRunnable(this));
		return rootView;
	}

	public EditText getContentEditText() {
		return contentEditText;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the path is stored; onCreateView rebuilds the File from it.
		if (photoFile != null) outState.putString("photo_file_path", photoFile.getAbsolutePath());
	}

	@Override
	public void onDestroyView() {
		// Both timers keep their own threads and would keep firing against views that no longer
		// exist, so they are cancelled here and nulled.
		if (saveStatusTimer != null) saveStatusTimer.cancel();
		if (autoSaveTimer != null) autoSaveTimer.cancel();
		saveStatusTimer = null;
		autoSaveTimer = null;
		super.onDestroyView();
	}

	/**
	 * Plain bracket tags get EditActionClickListener; size and colour open a chooser seeded with
	 * one of their values; URL, image and lock buttons get their own listeners.
	 */
	private void setupEditActions() {
		bindEditAction(editBold, EditAction.B);
		bindEditAction(editItalic, EditAction.I);
		bindEditAction(editUnderline, EditAction.U);
		bindEditAction(editDel, EditAction.S);
		bindEditAction(editLeft, EditAction.LEFT);
		bindEditAction(editCenter, EditAction.CENTER);
		bindEditAction(editRight, EditAction.RIGHT);
		bindEditAction(editQuote, EditAction.QUOTE);
		bindEditAction(editCode, EditAction.CODE);
		bindEditAction(editList, EditAction.LIST);

		bindFormatButton(editSize, HKGFontSize.SIZE_1);
		bindFormatButton(editColor, HKGColor.RED);

		setupUrlButton();
		setupImageButton();
		setupLockButton();
	}

	private void setupImageButton() {
		editImg.setOnClickListener(new FormatImagesClickListener(this));
	}

	private void setupUrlButton() {
		editUrl.setOnClickListener(new ReplyLinkClickListener(this));
	}

	private void bindEditAction(ImageButton img, EditAction action) {
		img.setOnClickListener(new EditActionClickListener(this, action));
	}

	/**
	 * Negative selection indexes, which EditText reports when there is no selection, are clamped
	 * to 0 so inserts happen at the start.
	 */
	private void insertFormat(FormatInsertable format) {
		insertFormatAt(format, Math.max(contentEditText.getSelectionStart(), 0),
				Math.max(contentEditText.getSelectionEnd(), 0));
	}

	public static void insertFormatStatic(ReplyFragment fragment, FormatInsertable format) {
		fragment.insertFormat(format);
	}

	/**
	 * With no selection the sample text is inserted and its inner part selected: for B at 5, "[b]"
	 * plus a two-character label plus "[/b]" is 9 characters, so the selection runs from 8 to 10.
	 * With a selection from 2 to 6 the tags wrap it and the old text is reselected from 5 to 9.
	 */
	private void insertFormatAt(FormatInsertable format, int start, int end) {
		// Move cursor between the added tags if there's no text selected
		int cursorOffset = format == EditAction.LIST ? "[list]".length() : format.getStartTag().length();
		int newCursorPosition = start + cursorOffset;
		int selectionEnd;

		// Postpones icon span updates for 100 ms so the span pass runs on the text after both tag
		// inserts.
		throttleUntil = System.currentTimeMillis() + 100L;

		// Check if there's any text selected
		if (start == end) {
			// No text selection
			contentEditText.getText().insert(start, format.getNonSelectText());
			selectionEnd = start + format.getNonSelectText().length()
					- (format == EditAction.LIST ? "[/list]".length() : format.getEndTag().length());
		} else {
			// In the wrapped case LIST uses its item tags, so the selection becomes one list item.
			newCursorPosition = start + format.getStartTag().length();
			// Insert closing tag first, so the position does not change
			contentEditText.getText().insert(end, format.getEndTag());
			contentEditText.getText().insert(start, format.getStartTag());
			// Keep the originally selected text selected between the tags
			selectionEnd = start + format.getStartTag().length() + (end - start);
		}
		// Errors from setting the selection or showing the keyboard are logged and do not undo the
		// insert.
		try {
			Selection.setSelection(contentEditText.getText(), newCursorPosition, selectionEnd);
			contentEditText.post(new ShowKeyboardRunnable(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void insertFormatStaticAt(ReplyFragment fragment, FormatInsertable format, int start, int end) {
		fragment.insertFormatAt(format, start, end);
	}

	private void bindFormatButton(ImageButton img, final FormatInsertable format) {
		img.setOnClickListener(new StyleChooserClickListener(this, format));
	}

	private void setupLockButton() {
		editLock.setOnClickListener(new ImageSourceClickListener(this));
	}

	private void insertImageAt(int start, int end) {
		insertFormatAt(new ImageFormatInsertable(this), start, end);
	}

	public static void insertImageAtStatic(ReplyFragment fragment, int start, int end) {
		fragment.insertImageAt(start, end);
	}

	/**
	 * The spacer snippet is put into a localized tutorial string and always goes at the end of the
	 * text.
	 */
	private void insertSpacerImage(int start, int end) {
		String spacer = "[img]/images/spacer.gif[/img][/img]";
		spacer = String.format(activity.getString(R.string.spacer_tutorial), spacer);

		// Check if there is already a spacer
		if (!contentEditText.getText().toString().contains("[img]/images/spacer.gif[/img][/img]")) {

			// A selected part of the text is cut out and appended after the spacer, so it follows
			// the spacer.
			if (start == end) contentEditText.getText().insert(contentEditText.length(), spacer);
			else {
				// Get selected text
				String selectedText = contentEditText.getText().toString().substring(start, end);
				// Remove the selected text
				contentEditText.getText().replace(start, end, "");
				// Insert the spacer
				contentEditText.getText().insert(contentEditText.length(), spacer);
				// Append the selected text to the end
				contentEditText.getText().insert(contentEditText.length(), selectedText);
			}
		} else {
			if (start == end) Toast.makeText(activity, activity.getString(R.string.reply_contains_spacer),
					Toast.LENGTH_SHORT).show();
			else {
				String selectedText = contentEditText.getText().toString().substring(start, end);
				contentEditText.getText().replace(start, end, "");
				contentEditText.getText().insert(contentEditText.length(), selectedText);
			}
		}
		// The cursor always ends at the end of the text, where the spacer or the moved text now
		// is.
		contentEditText.setSelection(contentEditText.length());
	}

	public static void insertSpacerImageAt(ReplyFragment fragment, int start, int end) {
		fragment.insertSpacerImage(start, end);
	}

	/**
	 * The file name comes from a timestamp, giving a new JPEG in the camera-uploads folder under
	 * the app's name on external storage. The path is kept in photoFile because the camera intent
	 * only writes to the URI and returns no data.
	 */
	private void launchCamera() {
		String camera_upload_folder = new MiscUtils.FilePath(Environment.getExternalStorageDirectory().getAbsolutePath())
				.join(getString(R.string.app_name))
				.join("camera-uploads").getPath();

		File photoDirFile = new File(camera_upload_folder);
		// mkdirs creates any missing parent folders too; its result is not checked.
		if (!photoDirFile.exists()) photoDirFile.mkdirs();

		String fileTimeStamp = DatStringUtils.getFileSDF().format(new java.util.Date());
		photoFile = new File(photoDirFile, fileTimeStamp + ".jpg");
		final Uri photoFileUri = Uri.fromFile(photoFile);

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoFileUri);

		// This request code is matched in onActivityResult to the camera branch.
		this.startActivityForResult(intent, 45067);
	}

	public static void launchCamera(ReplyFragment fragment) {
		fragment.launchCamera();
	}

	/**
	 * The request code marks the gallery branch in onActivityResult.
	 */
	private void pickImageFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent, 44061);
	}

	public static void pickImageFromGallery(ReplyFragment fragment) {
		fragment.pickImageFromGallery();
	}

	/**
	 * Turns a content URI into a file path by reading the DATA column of the first row; the cursor
	 * is closed in finally even when the column lookup throws.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = activity.getContentResolver().query(contentUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) cursor.close();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) switch (requestCode) {
		case 44061:
			photoFile = new File(getRealPathFromURI(data.getData()));
			if (MainActivity.getSP(activity).getBoolean("gallery_quality_dialog", false)) showPhotoPreviewDialog();
			else uploadPhoto(Uri.fromFile(photoFile));
			break;
		case 45067:
			if (MainActivity.getSP(activity).getBoolean("camera_preview_dialog", true)) showPhotoPreviewDialog();
			else uploadPhoto(Uri.fromFile(photoFile));
			break;
		}
	}

	/**
	 * Longest side allowed in pixels; a missing value, zero or a negative one falls back to 1200.
	 */
	private int getMaxSideLimit() {
		int maxSideLimit = MainActivity.getSP(activity).getInt("camera_max_side_px", 1200);
		if (maxSideLimit <= 0) maxSideLimit = 1200;
		return maxSideLimit;
	}

	/**
	 * Width is capped first and height second, keeping the aspect ratio. With a 1200 cap,
	 * 4000x3000 becomes 1200x900; 3000x4000 first becomes 1200x1600 and then 900x1200.
	 */
	private int[] computeScaledSize(int width, int height) {
		int cap = getMaxSideLimit();
		if (width > cap) {
			height = (int) ((double) height * ((double) cap / (double) width));
			width = cap;
		}
		if (height > cap) {
			width = (int) ((double) width * ((double) cap / (double) height));
			height = cap;
		}
		return new int[]{ width, height };
	}

	public static int[] computeScaledSize(ReplyFragment fragment, int width, int height) {
		return fragment.computeScaledSize(width, height);
	}

	/**
	 * The same share handler is the show listener and is handed to the button callback, so both
	 * work on the PhotoView in the dialog.
	 */
	private void showPhotoPreviewDialog() {
		PhotoView photoView = new PhotoView(activity);
		ImageShareHandler shareHandler = new ImageShareHandler(this, photoView);
		new MaterialDialog.Builder(activity)
				.customView(photoView, false)
				.title(R.string.dialog_camera_preview_title)
				.positiveText(R.string.send)
				.neutralText(R.string.dialog_camera_preview_resize)
				.negativeText(R.string.cancel)
				.negativeColorRes(R.color.red_light)
				.showListener(shareHandler)
				.callback(new ImageDialogButtonCallback(this, shareHandler))
				.show();
	}

	public static void showPhotoPreviewDialog(ReplyFragment fragment) {
		fragment.showPhotoPreviewDialog();
	}

	/**
	 * Shows the current limit as the prefilled input; CameraMaxSideCallback receives the value
	 * entered.
	 */
	private void showMaxSideDialog() {
		new MaterialDialog.Builder(activity)
				.title(R.string.dialog_camera_maxside_title)
				.positiveText(R.string.dialog_btn_ok)
				.cancelListener(new ReplyCancelListener(this))
				.input(getString(R.string.dialog_camera_maxside_content),
						String.valueOf(getMaxSideLimit()), false, new CameraMaxSideCallback(this)).show();
	}

	public static void showMaxSideDialogStatic(ReplyFragment fragment) {
		fragment.showMaxSideDialog();
	}

	/**
	 * Prefills the stored JPEG quality, default 95.
	 */
	private void showJpegQualityDialog() {
		new MaterialDialog.Builder(activity)
				.title(R.string.dialog_camera_quality_title)
				.positiveText(R.string.dialog_btn_ok)
				.cancelListener(new ReplyDismissListener(this))
				.input(getString(R.string.dialog_camera_quality_content),
						String.valueOf(MainActivity.getSP(activity).getInt("camera_jpeg_quality", 95)), false,
						new JpegQualityInputCallback(this)).show();
	}

	public static void showJpegQualityDialogStatic(ReplyFragment fragment) {
		fragment.showJpegQualityDialog();
	}

	/**
	 * The marker embeds the stream's identity hash, and the handler gets the same marker so the
	 * upload result can be matched to its spot in the text. If the stream cannot be opened,
	 * nothing is inserted and no upload starts.
	 */
	private void uploadToHollandpkInstance(Uri data) {
		InputStream inputStream;
		try {
			inputStream = activity.getContentResolver().openInputStream(data);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return;
		}
		String marker = String.format("[datImg]%s[/datImg]", inputStream.hashCode());
		// The placeholder and a newline always go at the end of the text, whatever the cursor
		// position.
		contentEditText.getText().insert(contentEditText.length(), marker.concat("\n"));
		NacxManager nacx = new NacxManager(activity);

		Tracker tracker = ((datHKG) activity.getApplication()).getTracker(TrackerName.GLOBAL_TRACKER);
		tracker.send(new HitBuilders.EventBuilder().setAction("hollandpk upload").build());
		nacx.uploadHollandpk(inputStream, new ImageUploadHandler(this, marker));
	}

	public static void uploadToHollandpk(ReplyFragment fragment, Uri data) {
		fragment.uploadToHollandpkInstance(data);
	}

	/**
	 * Works like the other upload path, but the analytics event says whether NacxManager is
	 * authorized, and the handler also gets the manager and source URI.
	 */
	private void uploadPhoto(Uri data) {
		InputStream inputStream;
		try {
			inputStream = activity.getContentResolver().openInputStream(data);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return;
		}
		String marker = String.format("[datImg]%s[/datImg]", inputStream.hashCode());
		contentEditText.getText().insert(contentEditText.length(), marker.concat("\n"));
		NacxManager nacx = new NacxManager(activity);

		Tracker tracker = ((datHKG) activity.getApplication()).getTracker(TrackerName.GLOBAL_TRACKER);
		tracker.send(new HitBuilders.EventBuilder().setAction(
				nacx.isAuthorized() ? "Upload photo authed" : "Upload photo unauthed").build());
		nacx.uploadPhoto(inputStream, new NacxUploadHandler(this, marker, nacx, data));
	}

	public static void uploadImageToNacx(ReplyFragment fragment, Uri data) {
		fragment.uploadPhoto(data);
	}

	/**
	 * Returns true only when the icon pager was visible and has been hidden; the host is told
	 * through onIconsToggle(false). Any error is logged and reported as false.
	 */
	public boolean hideIconsContainer() {
		try {
			if (titleIndicator.getVisibility() == View.VISIBLE) {
				titleIndicator.setVisibility(View.GONE);
				mPager.setVisibility(View.GONE);
				((ReplyingActivity) activity).onIconsToggle(false);
				return true;
			} else return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * True when there has been no save yet or the last one was at least 10,000 ms, which is 10
	 * seconds, ago.
	 */
	public boolean isNotSavingTooFast() {
		return saveTime == null || (new Date().getTime() - saveTime.getTime()) >= 10000L;
	}

	/**
	 * The preference is set to true by each new-topic save, so a stored draft is used unless
	 * something turns it off. The first match in database order wins.
	 */
	private HKGPostDraft findNewTopicDraft() {
		if (!MainActivity.getSP(activity).getBoolean("restore_new_topic_from_draft", true)) return null;
		List<HKGPostDraft> matchingDrafts = new ArrayList<HKGPostDraft>();
		collectNewTopicDrafts(matchingDrafts, true);

		if (!matchingDrafts.isEmpty()) return matchingDrafts.get(0);
		else return null;
	}

	/**
	 * Runs only in ViewTopicActivity, and only when the topic's restoreReplyFromDraft flag is set;
	 * saveDraft sets that flag for replies.
	 */
	private HKGPostDraft findReplyDraft() {
		if (((ViewTopicActivity) activity).getTopic().restoreReplyFromDraft) {
			List<HKGPostDraft> matchingDrafts = getReplyDrafts();
			if (!matchingDrafts.isEmpty()) return matchingDrafts.get(0);
		}
		return null;
	}

	private HKGPostDraft findPmDraft() {
		List<HKGPostDraft> matchingDrafts = getPmDrafts();
		if (!matchingDrafts.isEmpty()) return matchingDrafts.get(0);
		else return null;
	}

	/**
	 * A PM topic yields its author and a profile screen its member; any other host gives null,
	 * which getPostType reads as a non-member post.
	 */
	private HKGMember getCurrentMember() {
		HKGMember currentPM = null;
		if (activity instanceof ViewTopicActivity && ((ViewTopicActivity) activity).getTopic() instanceof HKGPMTopic) currentPM = ((ViewTopicActivity) activity).getTopic()
				.getAuthor();
		else if (activity instanceof ProfileActivity) currentPM = ((ProfileActivity) activity).getMember();
		return currentPM;
	}

	/**
	 * Keeps drafts whose recipient equals the member from getCurrentMember; drafts without a
	 * recipient are skipped.
	 */
	private List<HKGPostDraft> getPmDrafts() {
		final List<HKGPostDraft> matchingDrafts = new ArrayList<HKGPostDraft>();
		final HKGMember currentPM = getCurrentMember();

		for (HKGPostDraft i : Database.getSavedPostDrafts(activity).getSavedData()) {
			if (i.getPmRecipient() != null && i.getPmRecipient().equals(currentPM)) matchingDrafts.add(i);
		}

		return matchingDrafts;
	}

	/**
	 * The save status line has different click and long-click actions per post type; a profile
	 * about-me editor or an unknown type gets none.
	 */
	private void setupSaveControls() {
		sendButton.setOnClickListener(new ReplySendClickListener(this));
		sendButton.setOnLongClickListener(new ClearTextLongClickListener(this));

		PostType postType = getPostType();
		if (postType == PostType.NEW_TOPIC) {
			saveStatus.setOnClickListener(new NewTopicTitleClickListener(this));
			saveStatus.setOnLongClickListener(new ReplyToggleLongClickListener(this));
		} else {
			if (postType == PostType.REPLY) {
				saveStatus.setOnClickListener(new SaveClickListener(this));
				saveStatus.setOnLongClickListener(new MenuLongClickListener(this));
			} else if (postType == PostType.PM) {
				saveStatus.setOnClickListener(new NewTopicTitleButtonListener(this));
				saveStatus.setOnLongClickListener(new IconsLongClickListener(this));
			}
		}

		saveStatusTimer = new Timer();
		// Refreshes the status text every second with no start delay.
		saveStatusTimer.scheduleAtFixedRate(new SaveStatusTimerTask(this), 0, 1000); // No delay, 1s interval.
		autoSaveTimer = new Timer();
		// Autosave first fires 30 seconds after setup and then every 30 seconds; both timers are
		// cancelled in onDestroyView.
		autoSaveTimer.scheduleAtFixedRate(new AutoSaveTimerTask(this), 30000, 30000);

		TextWatcher watcher = new ContentTextWatcher(this);
		// Run once by hand so state derived from the initial text is set before any edit.
		watcher.afterTextChanged(contentEditText.getText());
		contentEditText.addTextChangedListener(watcher);
		addFacesButton.setOnClickListener(new IconsToggleClickListener(this));
		addFacesButton.setOnLongClickListener(new CustomIconsLongClickListener(this));
		titleIndicator.setOnCenterItemClickListener(new IconSeriesCenterClickListener(this));
	}

	/**
	 * Only replies and new topics have a limit; other types return without touching the counter.
	 * Counting runs on the thread pool, so calls in quick succession can overlap.
	 */
	public void updateCharCount() {
		PostType postType = getPostType();
		if (postType != PostType.REPLY && postType != PostType.NEW_TOPIC) return;
		int charLimit = postType == PostType.REPLY ? REPLY_CHAR_LIMIT : NEW_TOPIC_CHAR_LIMIT;

		Editable editable = contentEditText.getText();
		new CharCountTask(this, editable, charLimit).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Inside the throttle window the first task is kept and a starter is posted for the time left;
	 * later tasks in the window are dropped while one is pending. Outside the window the span task
	 * starts at once.
	 */
	private void scheduleEditableUpdateInstance(Editable editable) {
		AsyncTask<Void, Object, Void> task = new IconLoadTask(this, editable);
		long currentTime = System.currentTimeMillis();
		if (currentTime < throttleUntil) {
			if (pendingTask == null) {
				pendingTask = task;
				Handler h = new Handler();
				h.postDelayed(new TaskStarterRunnable(this), throttleUntil - currentTime);
			}
		} else task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public static void scheduleEditableUpdate(ReplyFragment fragment, Editable editable) {
		fragment.scheduleEditableUpdateInstance(editable);
	}

	/**
	 * Synchronized so concurrent icon passes do not both add an image on the same range; a span is
	 * added only if no ImageSpan already overlaps, and setSpan errors are swallowed.
	 */
	private synchronized void addSpanIfAbsentInstance(Editable editable, ImageSpan image, int sStart, int sEnd) {
		if (editable.getSpans(sStart, sEnd, ImageSpan.class).length == 0) try {
			editable.setSpan(image, sStart, sEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
		}
	}

	public static void addSpanIfAbsent(ReplyFragment fragment, Editable editable, ImageSpan image, int sStart, int sEnd) {
		fragment.addSpanIfAbsentInstance(editable, image, sStart, sEnd);
	}

	/**
	 * Each list entry has three lines: how long ago it was saved, the title or a no-title text,
	 * and the content cut to 25 characters. Tapping an entry goes to DraftSelectListener, and the
	 * positive button goes to DeleteDraftsPositiveCallback with the same list.
	 */
	private void showPmDrafts() {
		List<HKGPostDraft> matchingDrafts = getPmDrafts();
		String[] contents = new String[matchingDrafts.size()];
		Date now = new Date();
		for (int i = 0; i < contents.length; i++) {
			contents[i] = String.format("(%s)\n", DatStringUtils.lastUpdated(matchingDrafts.get(i).getSaveTime(), now, true));
			if (matchingDrafts.get(i).getNewTopicTitle() != null) contents[i] += String.format("%s: %s\n",
					activity.getString(R.string.reply_drafts_pm_title),
					DatStringUtils.ellipsize(matchingDrafts.get(i).getNewTopicTitle(), 25));
			else contents[i] += String.format("%s: %s\n",
					activity.getString(R.string.reply_drafts_pm_title),
					activity.getString(R.string.update_icons_progress_no_topic));
			contents[i] += String.format("%s: %s\n",
					activity.getString(R.string.reply_drafts_item_content),
					DatStringUtils.ellipsize(matchingDrafts.get(i).getContent(), 25));
		}

		new MaterialDialog.Builder(activity)
				.title(R.string.reply_pm_drafts)
				.items(contents)
				.itemsCallback(new DraftSelectListener(this, matchingDrafts))
				.positiveText(R.string.delete)
				.positiveColorRes(R.color.red_light)
				.callback(new DeleteDraftsPositiveCallback(this, matchingDrafts)).show();
	}

	public static void handleIconsLongClick(ReplyFragment fragment) {
		fragment.showPmDrafts();
	}

	/**
	 * Matches drafts by topic id; getTopic must be non-null, so this is meant for the reply mode
	 * only.
	 */
	private List<HKGPostDraft> getReplyDrafts() {
		final List<HKGPostDraft> matchingDrafts = new ArrayList<HKGPostDraft>();
		final ViewTopicActivity viewTopicActivity = ((ViewTopicActivity) this.activity);

		for (HKGPostDraft i : Database.getSavedPostDrafts(activity).getSavedData()) {
			if (i.getReplyTopicID() == viewTopicActivity.getTopic().getId()) matchingDrafts.add(i);
		}

		return matchingDrafts;
	}

	/**
	 * Same list format as the PM picker but without a title line.
	 */
	private void showReplyDrafts() {
		List<HKGPostDraft> matchingDrafts = getReplyDrafts();
		String[] contents = new String[matchingDrafts.size()];
		Date now = new Date();
		for (int i = 0; i < contents.length; i++) {
			contents[i] = String.format("(%s)\n", DatStringUtils.lastUpdated(matchingDrafts.get(i).getSaveTime(), now, true));
			contents[i] += String.format("%s: %s\n", activity.getString(R.string.reply_drafts_item_content),
					DatStringUtils.ellipsize(matchingDrafts.get(i).getContent(), 25));
		}
		new MaterialDialog.Builder(activity)
				.title(R.string.reply_saved_drafts).items(contents)
				.itemsCallback(new DraftPickListener(this, matchingDrafts))
				.positiveText(R.string.delete)
				.positiveColorRes(R.color.red_light)
				.callback(new DeleteAllDraftsPositiveCallback(this, matchingDrafts)).show();
	}

	public static void handleMenuLongClick(ReplyFragment fragment) {
		fragment.showReplyDrafts();
	}

	/**
	 * Whatever is in the editor is saved as a draft first, so the restore does not lose it; the
	 * toast appears only when that save actually wrote something. On first creation the editor is
	 * empty and no title is set, so no toast appears.
	 */
	private void restoreDraftInstance(final HKGPostDraft draft) {
		if (saveDraft(false, false))
		// Notify user some data in the EditText has been overwritten
		Toast.makeText(activity, activity.getString(R.string.reply_draft_overwritten),
				Toast.LENGTH_SHORT).show();

		draftTitle = draft.getNewTopicTitle();
		// setText goes through the text watcher added in setupSaveControls.
		contentEditText.setText(draft.getContent());

		updateSaveStatusText();
	}

	public static void restoreDraft(ReplyFragment fragment, HKGPostDraft draft) {
		fragment.restoreDraftInstance(draft);
	}

	/**
	 * Returns false with nothing written when there is no title and the trimmed text is empty,
	 * when the content hash matches the last save (unless metaDataOnly, as for a title change), or
	 * when the post type has no draft form. Otherwise the draft is stored or moved to the front of
	 * the shared list and saved. In verbose mode the status line is refreshed and saveTime read
	 * back.
	 */
	private boolean saveDraft(boolean verbose, boolean metaDataOnly) {
		final String content = contentEditText.getText().toString().trim();
		if (draftTitle == null && content.isEmpty()) // Do not have anything that's obviously useful to save
		return false;
		if (!metaDataOnly && contentHash == content.hashCode()) // Unchanged
		return false;

		HKGPostDraft newDraft = null;
		PostType postType = getPostType();
		if (postType == PostType.NEW_TOPIC) {
			// Saving a new-topic draft turns automatic restore back on for the next editor.
			newDraft = new HKGPostDraft(draftTitle, content);
			MainActivity.getSP(this.activity).edit().putBoolean("restore_new_topic_from_draft", true).apply();
		} else if (postType == PostType.REPLY) {
			ViewTopicActivity viewTopicActivity = (ViewTopicActivity) this.activity;
			// Marks the topic so findReplyDraft restores from drafts next time.
			viewTopicActivity.getTopic().restoreReplyFromDraft = true;
			newDraft = new HKGPostDraft(viewTopicActivity.getTopic().getId(), content);
		} else if (postType == PostType.PM) newDraft = new HKGPostDraft(getCurrentMember(), draftTitle, content);

		if (newDraft == null) return false;
		DatabaseData<HKGPostDraft> draftsRef = Database.getSavedPostDrafts(this.activity);
		DatabaseData<HKGPostDraft> modifiedRef = draftsRef.equalObjectPrependOrBringToFront(newDraft);
		contentHash = content.hashCode();
		if (verbose) {
			updateSaveStatusText();
			saveTime = modifiedRef.getSavedItem(newDraft).getSaveTime();
		}
		modifiedRef.save();

		return true;
	}

	public static boolean saveDraft(ReplyFragment fragment, boolean verbose, boolean metaDataOnly) {
		return fragment.saveDraft(verbose, metaDataOnly);
	}

	/**
	 * An empty title is stored as null, so it counts as no title in saveDraft and
	 * updateSaveStatusText.
	 */
	public void setTitle(String newTopicTitle) {
		if (newTopicTitle.isEmpty()) draftTitle = null;
		else draftTitle = newTopicTitle;
		saveDraft(true, true);
	}

	/**
	 * The watcher is registered and then run once so the dialog's counter shows the current
	 * title's length right away.
	 */
	public void onChangeNewTopicTitle() {
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_newtopic_title, null);
		final EditText newTopicTitleEditText = ButterKnife.findById(view, R.id.newTopicTitle);
		newTopicTitleEditText.setText(draftTitle == null ? "" : draftTitle);
		final TextView charCount = ((TextView) ButterKnife.findById(view, R.id.newtopic_char_count));
		final MaterialDialog dialog = new MaterialDialog.Builder(activity).title(R.string.newtopic_set_title)
				.customView(view, false).positiveText(R.string.dialog_btn_ok)
				.callback(new RenameTitleCallback(this, newTopicTitleEditText)).show();
		TextWatcher watcher = new TitleLengthWatcher(this, dialog, charCount);
		newTopicTitleEditText.addTextChangedListener(watcher);
		watcher.afterTextChanged(newTopicTitleEditText.getText());
	}

	/**
	 * Returns this so a caller can chain the progress calls.
	 */
	public ReplyFragment setProcessingTotalItems(long total) {
		processingTotal = total;
		processingDone = 0;
		return this;
	}

	public ReplyFragment processingItemDone() {
		processingDone++;
		return this;
	}

	/**
	 * The bar hides when the work is done or there is none; otherwise it shows done times 100
	 * divided by total with integer division, so 3 of 8 gives 37.
	 */
	public void updateActionProgress() {
		if (processingDone == processingTotal) actionProgress.setVisibility(View.INVISIBLE);
		else if (processingTotal == 0) actionProgress.setVisibility(View.INVISIBLE);
		else {
			actionProgress.setVisibility(View.VISIBLE);
			long desiredPercentage = (processingDone * 100L / processingTotal);
			actionProgress.setProgress((int) desiredPercentage);
		}
	}

	/**
	 * Adds all matching non PM drafts to the given list
	 * return true if drafts were collected without matching the title
	 */
	private boolean collectNewTopicDrafts(List<HKGPostDraft> matchingDrafts, boolean ignoreTitle) {
		// Drafts with a reply topic id other than -1 or with a PM recipient are not new-topic
		// drafts. Without a title, or with ignoreTitle, every one is collected and the flag is
		// set; otherwise only case-insensitive title matches are kept and the flag stays false.
		boolean requireUserSelection = false;
		for (HKGPostDraft i : Database.getSavedPostDrafts(activity).getSavedData()) {
			if (i.getReplyTopicID() != -1 || i.getPmRecipient() != null) continue;
			// Non-PM-non-reply draft found
			if (ignoreTitle || draftTitle == null) {
				requireUserSelection = true;
				matchingDrafts.add(i);
			} else if (draftTitle.equalsIgnoreCase(i.getNewTopicTitle())) matchingDrafts.add(i);
		}
		return requireUserSelection;
	}

	/**
	 * When the list was filtered by title, a neutral button is added so the user can ask for all
	 * drafts instead.
	 */
	private void showDraftPicker(final boolean ignoreTitle) {

		List<HKGPostDraft> matchingDrafts = new ArrayList<HKGPostDraft>();
		final boolean requireUserSelection = collectNewTopicDrafts(matchingDrafts, ignoreTitle);

		String[] contents = new String[matchingDrafts.size()];
		Date now = new Date();
		for (int i = 0; i < contents.length; i++) {
			contents[i] = String.format("(%s)\n", DatStringUtils.lastUpdated(matchingDrafts.get(i).getSaveTime(), now, true));
			if (matchingDrafts.get(i).getNewTopicTitle() != null) contents[i] += String.format("%s: %s\n",
					activity.getString(R.string.reply_drafts_pm_title),
					DatStringUtils.ellipsize(matchingDrafts.get(i).getNewTopicTitle(), 25));
			else contents[i] += String.format("%s: %s\n",
					activity.getString(R.string.reply_drafts_pm_title),
					activity.getString(R.string.update_icons_progress_no_topic));
			contents[i] += String.format("%s: %s\n",
					activity.getString(R.string.reply_drafts_item_content),
					DatStringUtils.ellipsize(matchingDrafts.get(i).getContent(), 25));
		}
		MaterialDialog.Builder dialog = new MaterialDialog.Builder(activity)
				.title(R.string.reply_new_topic_drafts)
				.items(contents)
				.itemsCallback(
						new DraftChoiceListener(this, matchingDrafts)).positiveText(R.string.choose_draft)
				.positiveColorRes(R.color.red_light)
				.callback(new ConfirmDraftDeleteCallback(this, matchingDrafts));
		if (!requireUserSelection) dialog.neutralText(R.string.draft_picker_ignore_title);
		dialog.show();
	}

	public static void showDraftPickerStatic(ReplyFragment fragment, boolean ignoreTitle) {
		fragment.showDraftPicker(ignoreTitle);
	}

	/**
	 * The profile editor shows a fixed label. Other non-reply types get a title line first, or a
	 * not-set text. A save line follows: a no-updates text before any save, otherwise how long ago
	 * the last save was.
	 */
	public void updateSaveStatusText() {
		PostType postType = getPostType();
		if (postType == PostType.PROFILE_ABOUT_ME) {
			saveStatus.setText(R.string.profile_edit_about_me);
			return;
		}
		SpannableStringBuilder builder = new SpannableStringBuilder();
		if (postType != PostType.REPLY) {
			if (draftTitle != null && !draftTitle.isEmpty()) builder.append(draftTitle);
			else builder.append(activity.getString(R.string.topic_title_not_set));
			builder.append("\n");
		}

		if (saveTime == null) builder.append(activity.getString(R.string.watched_no_updates));
		else {
			builder.append(activity.getString(R.string.reply_last_save));
			builder.append(": ");
			builder.append(DatStringUtils.lastUpdated(saveTime, new Date(), true));
		}

		saveStatus.setText(builder);
	}

	/**
	 * The member check runs first, so a PM topic inside ViewTopicActivity counts as PM, not REPLY.
	 * The signed-in member's own profile gives PROFILE_ABOUT_ME, and an unknown host gives null.
	 */
	public PostType getPostType() {
		final HKGMember currentMember = getCurrentMember();
		if (currentMember != null) {
			if (currentMember.equals(SidebarProfileAdapter.getMember())) return PostType.PROFILE_ABOUT_ME;
			else return PostType.PM;
		} else if (activity instanceof ViewTopicActivity) return PostType.REPLY;
		else if (activity instanceof MainActivity) return PostType.NEW_TOPIC;
		else return null;
	}

	/**
	 * Only pages already created through getItem are in the cache, so unvisited pages are missing.
	 */
	public List<IconsFragment> getIconsFrags() {
		List<IconsFragment> frags = new ArrayList<IconsFragment>();
		for (Fragment frag : pagerAdapter.fragmentCache.values()) {
			if (frag instanceof IconsFragment) frags.add((IconsFragment) frag);
		}
		return frags;
	}

	/**
	 * Plain bracket tags named after the constant in lower case, such as B giving "[b]" and
	 * "[/b]". Each sample text is the tags around the label; LIST's sample is a whole three-item
	 * list.
	 */
	public enum EditAction implements FormatInsertable {
		URL("網址"), QUOTE("引文"), CODE("代碼"),
		LEFT("靠左"), CENTER("置中"), RIGHT("靠右"),
		B("粗體"), I("斜體"), U("底線"), S("刪除線"), IMG("圖片網址"),

		LIST("");

		final String label;

		EditAction(String label) {
			this.label = label;
		}

		@Override
		public String getNonSelectText() {
			return (this == LIST ? "[list]\n[*]第一項[/*]\n[*]第二項[/*]\n[*]第三項[/*]\n[/list]" : getStartTag().concat(label)
					.concat(getEndTag()));
		}

		@Override
		public String getStartTag() {
			// LIST's tags are the item markers, used to wrap a selection as one item.
			return (this == LIST ? "[*]" : String.format("[%s]", name().toLowerCase()));
		}

		@Override
		public String getEndTag() {
			return (this == LIST ? "[/*]" : String.format("[/%s]", name().toLowerCase()));
		}

		@Override
		public String getTitle() {
			return null;
		}

		@Override
		public int getCount() {
			return values().length;
		}
	}

	/**
	 * Colour tags named after the constant in lower case, such as "[red]"; the labels fill the
	 * chooser and the sample text.
	 */
	public enum HKGColor implements FormatInsertable {
		RED("紅色"), GREEN("綠色"), BLUE("藍色"), PURPLE("紫色"), VIOLET("紫紅"),
		BROWN("棕色"), BLACK("黑色"), PINK("粉紅"),
		ORANGE("橙色"), GOLD("金色"), MAROON("深紅"), TEAL("淺藍"), NAVY("深藍"), LIMEGREEN("淺綠");

		private final String label;

		public static String getLabel(HKGColor color) {
			return color.label;
		}

		HKGColor(String label) {
			this.label = label;
		}

		@Override
		public String getNonSelectText() {
			return getStartTag().concat(label).concat(getEndTag());
		}

		@Override
		public String getStartTag() {
			return String.format("[%s]", name().toLowerCase());
		}

		@Override
		public String getEndTag() {
			return String.format("[/%s]", name().toLowerCase());
		}

		/**
		 * Resolves the display colour through the tag handler's colour resource for the lower-case
		 * name, using MainActivity's shared instance rather than a passed-in context.
		 */
		public int getColor() {
			return MainActivity.getInstance().getResources().getColor(DatTagHandler.getColorRes(name().toLowerCase()));
		}

		@Override
		public String getTitle() {
			return "字體顏色";
		}

		@Override
		public int getCount() {
			return values().length;
		}
	}

	/**
	 * Declared from largest to smallest. The tag comes from the name with the underscore turned
	 * into an equals sign, so SIZE_3 gives "[size=3]" and "[/size=3]".
	 */
	public enum HKGFontSize implements FormatInsertable {
		SIZE_6("超大", R.integer.hkg_xx_large),
		SIZE_5("特大", R.integer.hkg_x_large),
		SIZE_4("大", R.integer.hkg_large),
		SIZE_3("一般", R.integer.hkg_medium),
		SIZE_2("小", R.integer.hkg_small),
		SIZE_1("特小", R.integer.hkg_x_small);

		private final String label;
		private final int resId;

		public static String getLabel(HKGFontSize size) {
			return size.label;
		}

		HKGFontSize(String label, int resId) {
			this.label = label;
			this.resId = resId;
		}

		@Override
		public String getNonSelectText() {
			return getStartTag().concat(label).concat(getEndTag());
		}

		@Override
		public String getStartTag() {
			return String.format("[%s]", name().toLowerCase().replace('_', '='));
		}

		@Override
		public String getEndTag() {
			return String.format("[/%s]", name().toLowerCase().replace('_', '='));
		}

		/**
		 * The integer resource is a percentage; a value of 120 would give a ratio of 1.2.
		 */
		public float getSizeRatio(Context cxt) {
			return (float) cxt.getResources().getInteger(resId) / 100.0f;
		}

		@Override
		public String getTitle() {
			return "字體大小";
		}

		@Override
		public int getCount() {
			return values().length;
		}
	}

	public enum PostType {
		NEW_TOPIC, REPLY, PM, PROFILE_ABOUT_ME, pt
	}

	/**
	 * Icon pages are cached by position in fragmentCache, so getItem returns the same instance for
	 * a position and getIconsFrags can reach the pages made so far.
	 */
	public static class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		final ReplyFragment fragment;
		final Map<Integer, Fragment> fragmentCache = new HashMap<>();

		public ScreenSlidePagerAdapter(ReplyFragment fragment, FragmentManager fm) {
			super(fm);
			this.fragment = fragment;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment result;

			if (fragmentCache.containsKey(position)) {
				result = fragmentCache.get(position);
			} else {
				result = IconsFragment.newInstance(position);
				fragmentCache.put(position, result);
			}

			return result;
		}

		@Override
		public int getCount() {
			// One page for each icon type.
			return HKGIconType.values().length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// A preference decides whether custom icon types are listed first, and the title for a
			// position is taken from the ordering it picks.
			return (MainActivity.getSP(ReplyFragment.getHostActivity(fragment)).getBoolean("custom_hkg_icons_front", false) ? HKGIconType.customAtFrontValues()[position]
			        : HKGIconType.values()[position]).getIconSeriesName();
		}
	}
}
