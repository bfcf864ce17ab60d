/*
 * Full-screen photo pager that takes a list of image URLs and titles from its intent and shows one
 * PhotoFragment per URL. The static launch method packs the list, the start page, the referer and
 * the topic id, and can also pack a compressed thumbnail with its on-screen bounds. onCreate reads
 * these extras back and starts a background load task when a thumbnail is present. The top extra
 * marks an animated entry: the image view is scaled and moved from the thumbnail bounds to full
 * size, and on back the reverse animation targets the matching grid cell before the activity ends.
 * Static accessors give outside helpers access to private state.
 */
package net.seltera.dathkg_reborn.activities;

import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Bind;

import com.afollestad.materialdialogs.MaterialDialog;
import com.viewpagerindicator.TitlePageIndicator;
import com.viewpagerindicator.TitlePageIndicator.LinePosition;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.data.DatColorTheme;
import net.seltera.dathkg_reborn.data.DatColorType;
import net.seltera.dathkg_reborn.fragments.PhotoFragment;
import net.seltera.dathkg_reborn.utils.MiscUtils;
import net.seltera.dathkg_reborn.widgets.ZoomOutPageTransformer;

import unnamed.PhotoNeutralButtonCallback;
import unnamed.PhotoHitBagSelectionCallback;
import unnamed.PhotoPageChangeListener;
import unnamed.PhotoTitleItemClickListener;
import unnamed.PhotoBitmapLoadTask;
import unnamed.PhotoPreDrawListener;
import unnamed.PhotoFinishRunnable;

public class PhotoActivity extends ToolbarActivity {
    /**
     * Pages over the activity's urls list: the page count comes from urls and each page title from
     * titles at the same index, so titles needs an entry for every page.
     */
    public static class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        final PhotoActivity activity;
        /**
         * Caches each fragment by position so that getItem returns the same instance for a
         * position. runExitAnimation relies on this to read the bitmap of the page on screen.
         */
        private final Map<Integer, Fragment> fragments = new HashMap<>();

        public ScreenSlidePagerAdapter(final PhotoActivity activity, final FragmentManager fm) {
            super(fm);
            this.activity = activity;
        }

        @Override
        public Fragment getItem(final int position) {
            // A second call with position 2 returns the fragment made on the first call for that
            // position rather than a new one.
            if (this.fragments.containsKey(position)) { return this.fragments.get(position); }
            final Fragment fragment = PhotoFragment.newInstance(position);
            this.fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return this.activity.urls.size();
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return this.activity.titles.get(position);
        }
    }

    /**
     * One interpolator shared by the enter and exit animations, so both slow down the same way.
     */
    private static final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();
    /**
     * Held in static fields, so after the first successful lookup every instance returns the
     * stored value.
     */
    public static Integer deviceWidth;

    public static Integer pagerHeight;

    public static void launch(final Activity activity, final View fromView, final Bitmap bitmap, final ArrayList<String> matchUrls,
            final ArrayList<String> fileNames, final int position, final String referer, final int topicId) {
        final Intent intent = new Intent(activity, PhotoActivity.class);

        Bitmap bitmapForUse = bitmap;

        // This preference turns off the bitmap handoff, which also drops the bounds extras and the
        // animated entry below.
        if (MainActivity.getSP(activity).getBoolean("no_transfer_bitmap_to_activity", false)) {
            bitmapForUse = null;
        }

        // Screen bounds are sent only together with a bitmap. The presence of top then marks an
        // animated entry for onCreate, finish and onBackPressed.
        if (fromView != null && bitmapForUse != null) {
            final int[] location = new int[2];
            fromView.getLocationOnScreen(location);
            intent.putExtra("orientation", activity.getResources().getConfiguration().orientation).putExtra("left", location[0])
                    .putExtra("top", location[1]).putExtra("width", fromView.getWidth()).putExtra("height", fromView.getHeight());
        }

        if (bitmapForUse != null) {
            try {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Compresses at quality 95 and retries at 90 if the result reaches 1000 * 1024 =
                // 1,024,000 bytes. The bytes are attached only when they are under that limit,
                // otherwise no bitmap extra is sent.
                bitmapForUse.compress(CompressFormat.JPEG, 95, stream);
                if (stream.size() >= 1000 * 1024) {
                    stream = new ByteArrayOutputStream();
                    bitmapForUse.compress(CompressFormat.JPEG, 90, stream);
                }
                if (stream.size() < 1000 * 1024) {
                    intent.putExtra("bitmap", stream.toByteArray());
                }
            } catch (final Exception e) {
                // A failed compression only drops the bitmap; the activity still starts with the
                // other extras.
                e.printStackTrace();
            }
        }

        intent.putExtra("referer", referer).putStringArrayListExtra("urls", matchUrls).putStringArrayListExtra("titles", fileNames)
                .putExtra("page", position).putExtra("topic_id", topicId);
        activity.startActivity(intent);
        // Turns off the default window transition so that the custom enter animation is the only
        // one shown.
        if (fromView != null && bitmapForUse != null) {
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * offsetX, offsetY, scaleX and scaleY hold the transform that maps the animated image view
     * onto the thumbnail bounds. computeEnterTransform writes them and both animations read them.
     */
    private int offsetX;

    private int offsetY;

    @Bind(R.id.animate_image_view)
    public ImageView animateImageView;

    private ViewPager.OnPageChangeListener pageChangeListener;

    @Bind(R.id.container)
    public ViewPager mPager;

    private ScreenSlidePagerAdapter pagerAdapter;

    @Bind(R.id.progress_bar)
    ProgressBar progressBar;

    private String referer;

    private float scaleX, scaleY;

    private int topicId;

    @Bind(R.id.titles)
    public TitlePageIndicator titleIndicator;

    private List<String> titles;

    public boolean preparingShare = false;

    private List<String> urls;

    /**
     * These static accessors let code outside this class reach the private pager adapter, titles
     * and topic id.
     */
    public static ScreenSlidePagerAdapter getPagerAdapterOf(PhotoActivity activity) {
        return activity.pagerAdapter;
    }

    public static List<String> getTitlesOf(PhotoActivity activity) {
        return activity.titles;
    }

    public static int getTopicIdOf(PhotoActivity activity) {
        return activity.topicId;
    }

    public int getDeviceWidth() {
        // Measured from the default display on the first call and cached in the static field for
        // all later calls.
        if (PhotoActivity.deviceWidth != null) { return PhotoActivity.deviceWidth; }
        final Display display = this.getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        return PhotoActivity.deviceWidth = size.x;
    }

    public int getPagerHeight() {
        if (PhotoActivity.pagerHeight != null) { return PhotoActivity.pagerHeight; }
        final int height = this.mPager.getHeight();
        // A height of 0 means the pager has not been laid out yet, so 0 is returned without
        // caching and a later call measures again.
        if (height != 0) return PhotoActivity.pagerHeight = height;
        return height;
    }

    @Override
    public void finish() {
        super.finish();
        // After an animated entry, the default closing transition is turned off so it does not
        // follow the custom exit animation.
        if (this.getIntent().hasExtra("top")) {
            this.overridePendingTransition(0, 0);
        }
    }

    public String getReferer() {
        return this.referer;
    }

    public ProgressBar getProgressBar() {
        return this.progressBar;
    }

    public ViewPager getmPager() {
        return this.mPager;
    }

    public void onHitBag(final int currentPosition) {

        final String[] strings = new String[this.titles.size()];
        this.titles.toArray(strings);
        Integer[] selectedItems = null;
        // A position of -1 preselects every title, so three titles give the selections 0, 1 and 2.
        // Any other value preselects only that index.
        if (currentPosition == -1) {
            selectedItems = new Integer[this.titles.size()];
            for (int i = 0; i < selectedItems.length; i++) {
                selectedItems[i] = i;
            }
        } else {
            selectedItems = new Integer[] { currentPosition };
        }

        new MaterialDialog.Builder(this)
                .items(strings)
                .title(R.string.message_hit_big_bag)
                .itemsCallbackMultiChoice(selectedItems, new PhotoHitBagSelectionCallback(this))
                .callback(new PhotoNeutralButtonCallback(this))
                .positiveText(R.string.message_hit_big_bag_confirm)
                .neutralText(R.string.download_current)
                .show();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds the content.
        this.supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        this.setContentView(R.layout.activity_photo);

        this.reveal.setVisibility(View.GONE);
        this.revealBackground.setVisibility(View.GONE);

        this.topicId = this.getIntent().getIntExtra("topic_id", -1);

        this.urls = this.getIntent().getStringArrayListExtra("urls");
        this.titles = this.getIntent().getStringArrayListExtra("titles");

        this.referer = this.getIntent().getStringExtra("referer");

        // With no URL there is nothing to page, so the activity finishes and returns before the
        // adapter and indicator are set up.
        if (this.urls == null || this.urls.isEmpty()) {
            this.finish();
            return;
        }

        MiscUtils.setNotificationBarColorRes(this, R.color.photo_theme_notification_bar_color);

        this.pagerAdapter = new ScreenSlidePagerAdapter(this, this.getSupportFragmentManager());
        this.mPager.setPageTransformer(true, new ZoomOutPageTransformer());
        this.mPager.setAdapter(this.pagerAdapter);

        // Must be assigned before switchTo, which calls onPageSelected on this listener directly.
        this.pageChangeListener = new PhotoPageChangeListener(this);

        // The indicator is bound to the pager and takes the page change listener, so page
        // selections reach the listener through the indicator.
        this.titleIndicator.setViewPager(this.mPager);
        this.titleIndicator.setOnPageChangeListener(this.pageChangeListener);
        this.titleIndicator.setFooterColor(DatColorTheme.getColor(this, DatColorType.TITLE_INDICATOR_LINE_COLOR));
        this.titleIndicator.setBackgroundColor(DatColorTheme.getColor(this, DatColorType.TITLE_INDICATOR_BACKGROUND_COLOR));
        this.titleIndicator.setLinePosition(LinePosition.Top);
        this.titleIndicator.setOnCenterItemClickListener(new PhotoTitleItemClickListener(this));

        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and above, a negative top margin pulls the progress bar up by 7 dp.
            MiscUtils.setMargins(this.progressBar, 0, MiscUtils.dpToPx(this, -7), 0, 0);
        }

        // Opens at the page passed to launch, or at the first page when no page extra is given.
        this.switchTo(this.getIntent().getIntExtra("page", 0));

        // The bitmap is loaded only on a fresh start; after recreation from saved state the pager
        // is shown directly. When bounds are present, the pager is not made visible here.
        if (this.getIntent().hasExtra("bitmap") && savedInstanceState == null) {

            if (!this.getIntent().hasExtra("top")) {
                this.mPager.setVisibility(View.VISIBLE);
            }
            new PhotoBitmapLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {
            this.mPager.setVisibility(View.VISIBLE);
        }

    }

    private void scheduleEnterAnimation() {

        final int left = this.getIntent().getIntExtra("left", 0);
        final int top = this.getIntent().getIntExtra("top", 0);
        final int width = this.getIntent().getIntExtra("width", 0);
        final int height = this.getIntent().getIntExtra("height", 0);

        // A pre-draw listener runs after layout, when the image view's size and screen position
        // are known. The thumbnail bounds are handed to it.
        this.animateImageView.getViewTreeObserver().addOnPreDrawListener(new PhotoPreDrawListener(this, left, top, width, height));
    }

    public static void scheduleEnterAnimationOf(PhotoActivity activity) {
        activity.scheduleEnterAnimation();
    }

    /**
     * Maps the image view onto the thumbnail bounds. For example, a 200x100 thumbnail over a
     * 1000x800 view gives factors of 0.2 and 0.125; both axes take 0.2, and the ratio adjusted /
     * scale is 1.6.
     */
    private void computeEnterTransform(final int left, final int top, final int width, final int height) {
        // Calculate the scale factor
        this.scaleX = (float) width / this.animateImageView.getWidth();
        this.scaleY = (float) height / this.animateImageView.getHeight();

        // Use the larger factor for both axes
        final float scale = this.scaleX < this.scaleY ? this.scaleX : this.scaleY;
        final float adjusted = this.scaleX > this.scaleY ? this.scaleX : this.scaleY;
        this.scaleX = adjusted;
        this.scaleY = adjusted;

        // Compute the position offset
        final int[] location = new int[2];
        this.animateImageView.getLocationOnScreen(location);
        // The horizontal offset is the thumbnail's left edge measured from the view's own left
        // edge.
        this.offsetX = left - location[0];
        // Subtracts the view's top edge scaled by the squared ratio. With a ratio of 1.6 and a
        // view top of 100, offsetY = top - 1.6 * 100 * 1.6 = top - 256, truncated to int, before
        // the 32 dp correction on API 19 and above.
        this.offsetY = (int) (top - adjusted / scale * (location[1] * (adjusted / scale)));

        this.offsetY -= Build.VERSION.SDK_INT < 19 ? 0 : MiscUtils.dpToPx(this, 32);

    }

    public static void computeEnterTransform(PhotoActivity activity, int left, int top, int width, int height) {
        activity.computeEnterTransform(left, top, width, height);
    }

    @SuppressLint("NewApi")
    private void runEnterAnimation(final Runnable runnable) {
        // withEndAction needs API 16, so on older versions the runnable runs at once with no
        // animation.
        if (Build.VERSION.SDK_INT <= 15) {
            runnable.run();
        } else {
            // Set starting values properties
            this.animateImageView.setPivotX(0);
            // A top-left pivot anchors the scaling at the same corner the offsets are measured
            // from.
            this.animateImageView.setPivotY(0);
            this.animateImageView.setScaleX(this.scaleX);
            this.animateImageView.setScaleY(this.scaleY);
            this.animateImageView.setTranslationX(this.offsetX);
            this.animateImageView.setTranslationY(this.offsetY);

            // Animates over 400 ms from the thumbnail transform back to the identity, then runs
            // the runnable.
            this.animateImageView.animate().setDuration(400).scaleX(1).scaleY(1).translationX(0).translationY(0)
                    .setInterpolator(PhotoActivity.decelerateInterpolator).withEndAction(runnable);
        }
    }

    public static void runEnterAnimationOf(PhotoActivity activity, Runnable runnable) {
        activity.runEnterAnimation(runnable);
    }

    @SuppressLint("NewApi")
    public void runExitAnimation(final Runnable runnable) {
        if (Build.VERSION.SDK_INT <= 15) {
            runnable.run();
        } else {
            // The image view takes the place of the hidden pager while it shrinks back.
            this.animateImageView.setVisibility(View.VISIBLE);
            this.mPager.setVisibility(View.INVISIBLE);

            // If the grid instance or the cell is missing, the NullPointerException is swallowed
            // and the transform left from the entry is reused. The child index is the current page
            // minus the first visible grid position, so page 12 with first visible position 9 is
            // child 3.
            try {
                final View gridItem = PhotoGridActivity.getInstance().gridview
                        .getChildAt(this.mPager.getCurrentItem() - PhotoGridActivity.getInstance().gridview.getFirstVisiblePosition());
                final int[] location = new int[2];
                gridItem.getLocationOnScreen(location);

                final int left = location[0];
                final int top = location[1];
                final int width = gridItem.getWidth();
                final int height = gridItem.getHeight();
                this.computeEnterTransform(left, top, width, height);
            } catch (final NullPointerException e) {
            }

            // getItem returns the cached fragment for this position, so the bitmap is the one on
            // screen.
            final PhotoFragment photoFragment = (PhotoFragment) this.pagerAdapter.getItem(this.mPager.getCurrentItem());

            this.animateImageView.setImageBitmap(photoFragment.getBitmap());
            // Runs the entry animation in reverse, from the identity to the stored scale and
            // offsets, then runs the runnable.
            this.animateImageView.animate().setDuration(400).scaleX(this.scaleX).scaleY(this.scaleY).setInterpolator(PhotoActivity.decelerateInterpolator)
                    .translationX(this.offsetX).translationY(this.offsetY).withEndAction(runnable);
        }
    }

    public void updateActionBar() {
        final ActionBar ab = this.getSupportActionBar();
        ab.setTitle(R.string.title_photo);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setBackgroundDrawable(this.getResources().getDrawable(R.color.photo_theme_actionbar_background));
    }

    /**
     * Besides moving the indicator, this calls onPageSelected directly, so the page selection
     * handling runs even when the indicator reports no page change.
     */
    public void switchTo(final int position) {
        this.titleIndicator.setCurrentItem(position);
        this.pageChangeListener.onPageSelected(position);
    }

    public List<String> getUrls() {
        return this.urls;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // The home arrow acts like back, so it also plays the exit animation after an animated
        // entry.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Only an animated entry has bounds to return to; otherwise the activity closes directly.
        if (this.getIntent().hasExtra("top")) {
            this.runExitAnimation(new PhotoFinishRunnable(this));
        } else {
            this.finish();
        }
    }
}
