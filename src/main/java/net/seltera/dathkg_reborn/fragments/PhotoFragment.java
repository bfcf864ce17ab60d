/*
 * Shows one image from the host PhotoActivity's URL list in a zoomable view, picking the URL by
 * the page position passed through newInstance. onCreateView binds the views, wires the listeners
 * and starts the Ion load. If the launching intent carries a bitmap for this page, the load
 * instead waits for initAnimationAndLoadImage, which supplies a placeholder. loadImage resets
 * imageLoaded to null before each load, and share reads that field to tell pending, failed and
 * finished loads apart. The options menu can clear Ion's caches and reload, open the URL in a
 * browser, save it as a custom icon, share the image, or hand the position to the activity.
 */
package net.seltera.dathkg_reborn.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.text.MessageFormat;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.PhotoActivity;
import net.seltera.dathkg_reborn.utils.DatStringUtils;
import net.seltera.dathkg_reborn.utils.Database;
import net.seltera.dathkg_reborn.utils.MiscUtils;

import uk.co.senab.photoview.PhotoView;

import unnamed.PhotoMatrixListener;
import unnamed.ImageCacheClearListener;
import unnamed.PhotoInputClickListener;
import unnamed.PhotoProgressCallback;
import unnamed.PhotoImageCallback;
import unnamed.ShareTask;

public class PhotoFragment extends Fragment {

	@Bind(R.id.photo_view)
	public PhotoView photoView;
	@Bind(R.id.ctr)
	public TextView  ctr;

	@Bind(R.id.tv_url)
	TextView urlTv;

	@Bind(R.id.info)
	public TextView         info;
	@Bind(R.id.info_container)
	public RelativeLayout   infoContainer;
	private String          imageUrl;
	/**
	 * Three states: null while a load is pending; share treats false as a failed load and true as
	 * a loaded image.
	 */
	private Boolean         imageLoaded;
	/**
	 * Placeholder bitmap handed in by initAnimationAndLoadImage. While it is null, loadImage sets
	 * no placeholder.
	 */
	private Bitmap          bitmap;
	private long            fileSize;
	private int             position;
	private PhotoActivity   activity;

	public static PhotoActivity getPhotoActivity(PhotoFragment fragment) {
		return fragment.activity;
	}

	public static String getImageUrl(PhotoFragment fragment) {
		return fragment.imageUrl;
	}

	public static void setImageUrl(PhotoFragment fragment, String url) {
		fragment.imageUrl = url;
	}

	public static Boolean getLoadSucceeded(PhotoFragment fragment) {
		return fragment.imageLoaded;
	}

	public static void setLoaded(PhotoFragment fragment, boolean loaded) {
		fragment.imageLoaded = loaded;
	}

	public static void setBitmap(PhotoFragment fragment, Bitmap bitmap) {
		fragment.bitmap = bitmap;
	}

	public static long getFileSize(PhotoFragment fragment) {
		return fragment.fileSize;
	}

	public static void setFileSize(PhotoFragment fragment, long size) {
		fragment.fileSize = size;
	}

	/**
	 * The position is stored in the arguments bundle, so it is restored when the fragment is
	 * recreated; onCreateView reads it back.
	 */
	public static PhotoFragment newInstance(final int position) {
		PhotoFragment fragment = new PhotoFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		setHasOptionsMenu(true);
		// The cast requires the host to be a PhotoActivity, because getUrls, getReferer,
		// getProgressBar and preparingShare are all used from it.
		activity = (PhotoActivity) getActivity();

		position = getArguments().getInt("position");

		View rootView = inflater.inflate(R.layout.fragment_photo, container, false);
		ButterKnife.bind(this, rootView);

		// position must be a valid index into getUrls(), or get throws.
		imageUrl = activity.getUrls().get(position);
		urlTv.setText(Uri.parse(imageUrl).getHost());

		photoView.setMaximumScale(16.0f);
		photoView.setZoomTransitionDuration(400);
		photoView.setOnMatrixChangeListener(new PhotoMatrixListener(this));

		ctr.setOnClickListener(new ImageCacheClearListener(this));
		urlTv.setOnClickListener(new PhotoInputClickListener(this));

		// When the activity was opened with a bitmap for this page, loading waits for initAnimationAndLoadImage
		if (!isIntentForThisPage()) {
			loadImage();
		}

		return rootView;
	}

	/**
	 * The bitmap is stored before loading, so loadImage can use it as the placeholder.
	 */
	public void initAnimationAndLoadImage(final Bitmap bitmap) {
		this.bitmap = bitmap;
		loadImage();
	}

	private boolean isIntentForThisPage() {
		// getIntExtra defaults to 0, so an intent with a bitmap but no "page" extra matches page
		// 0.
		return activity.getIntent().hasExtra("bitmap") &&
				activity.getIntent().getIntExtra("page", 0) == position;
	}

	private void loadImage() {

		try {
			// Resetting to the pending state makes share refuse until a later assignment records
			// the outcome.
			imageLoaded = null;
			if (ctr != null) ctr.setVisibility(View.GONE);
			if (activity != null) {
				if (activity.getProgressBar() != null) {
					activity.getProgressBar().setVisibility(View.VISIBLE);
				}
				Builders.Any.BF<?> builder;
				try {
					builder = Ion.with(this).load(imageUrl)
							.userAgent(MiscUtils.getUserAgent())
							.addHeader("Referer", activity.getReferer())
							.progress(new PhotoProgressCallback(this))
							.withBitmap();
				} catch (NullPointerException e) {
					// If building the request throws NullPointerException, the load is dropped
					// without a message, and imageLoaded stays null.
					return;
				}

				// The drawable wraps the bitmap even when it is null. It is attached only for a
				// non-null bitmap, but it is always passed to the callback.
				BitmapDrawable placeholder = new BitmapDrawable(bitmap);
				if (bitmap != null) {
					builder = builder.placeholder(placeholder);
				}
				builder.deepZoom()
						.intoImageView(photoView)
						.withBitmapInfo()
						.setCallback(new PhotoImageCallback(this, placeholder));
			}
		} catch (Exception e) {
			// Any other failure is logged and shown as a toast, with the exception message
			// inserted into photo_error.
			e.printStackTrace();
			Toast.makeText(activity, MessageFormat.format(activity.getString(R.string.photo_error), e.getMessage()), Toast.LENGTH_SHORT).show();
		}
	}

	public static void loadImage(PhotoFragment fragment) {
		fragment.loadImage();
	}


	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		inflater.inflate(R.menu.photo_actions, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case R.id.cs:
				// Both Ion's response cache and its bitmap cache are cleared, so the reload
				// fetches the image again.
				Ion.getDefault(activity).getCache().clear();
				Ion.getDefault(activity).getBitmapCache().clear();
				loadImage();
				break;
			case R.id.obf:
				openInBrowser();
				break;
			case R.id.ss:
				activity.onHitBag(position);
				break;
			case R.id.hi:
				addToCustomIcons();
				break;
			case R.id.share:
				share();
				break;
		}
		// Items handled above still fall through to the superclass, and its result is returned.
		return super.onOptionsItemSelected(item);
	}

	private void addToCustomIcons() {

		// A URL that is already stored only produces a toast; otherwise addUnique adds it and save
		// persists the list.
		if (Database.getCustomHKGIcons(activity).contains(imageUrl)) {
			Toast.makeText(activity, MessageFormat.format(getString(R.string.hi_im_already_in_there), imageUrl), Toast.LENGTH_SHORT).show();
		} else {
			Database.getCustomHKGIcons(activity).addUnique(imageUrl).save();
			Toast.makeText(activity, MessageFormat.format(getString(R.string.im_added_to_custom_icons), imageUrl), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns true unless a ShareTask was started; onOptionsItemSelected ignores the result.
	 */
	private boolean share() {
		boolean doNotEndQueue = true;

		if (imageLoaded == null) {
			Toast.makeText(activity, R.string.s_is_still_loading, Toast.LENGTH_SHORT).show();
			return doNotEndQueue;
		}
		if (!imageLoaded) {
			Toast.makeText(activity, R.string.img_load_failed, Toast.LENGTH_SHORT).show();
			return doNotEndQueue;
		}
		// preparingShare is held on the activity, so it is shared by every page and blocks a
		// second ShareTask while one is running. This method never clears it.
		if (!activity.preparingShare) {
			activity.preparingShare = true;
			// The thread pool executor keeps the task from queuing behind other AsyncTasks on the
			// default serial executor.
			new ShareTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			doNotEndQueue = false;
		}
		return doNotEndQueue;
	}

	private void openInBrowser() {
		final Intent browse = new Intent(Intent.ACTION_VIEW);
		browse.setData(Uri.parse(imageUrl));

		try {
			startActivity(browse);
		} catch (final ActivityNotFoundException e) {
			// When no app handles ACTION_VIEW, the URL is passed to DatStringUtils.copyMe with the
			// no-browser message.
			DatStringUtils.copyMe(activity, null, getString(R.string.no_browser_detected), null, imageUrl);
		}
	}

	public int getPosition() {
		return position;
	}

}
