/*
 * Handles the response to an image upload managed by a NacxManager, with a placeholder in the
 * reply text marking the pending image. A JSON answer whose status is true supplies data.url, and
 * the placeholder becomes that URL inside img tags. Any other answer goes to onFailure, which puts
 * the processing error text in the placeholder's place and then chooses a recovery. A 401 with
 * active, enabled authorization offers to disable auth and retry. Any other status falls back to
 * the alternative upload, either straight away or after a prompt. A 401 without active
 * authorization gets no recovery.
 */
package unnamed;

import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.MessageFormat;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.fragments.ReplyFragment;
import net.seltera.dathkg_reborn.utils.MiscUtils;
import net.seltera.dathkg_reborn.utils.NacxManager;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

public class NacxUploadHandler extends AsyncHttpResponseHandler {
	final ReplyFragment	fragment;
	final String		placeholder;
	final NacxManager	manager;
	final Uri			uri;

	public NacxUploadHandler(ReplyFragment fragment, String placeholder, NacxManager manager, Uri uri) {
		super();
		this.fragment = fragment;
		this.placeholder = placeholder;
		this.manager = manager;
		this.uri = uri;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		final String responseAsString = new String(response);
		final JsonParser parser = new JsonParser();
		String imgurLink = null;
		// A parse error, a missing field or an answer that is not an object throws
		// RuntimeException and leaves the link null.
		try {
			final JsonObject result = (JsonObject) parser.parse(responseAsString);
			if (result.get("status").getAsBoolean()) {
				imgurLink = result.get("data").getAsJsonObject().get("url").getAsString();
			}
		} catch (RuntimeException ex) {
			// Any other answer takes the failure path below.
		}
		if (imgurLink != null) {
			// For example, a url of U turns the placeholder into [img]U[/img].
			final String newText = fragment.contentEditText.getText().toString()
					.replace(placeholder, String.format("[img]%s[/img]", imgurLink));
			fragment.contentEditText.setText(newText);
			fragment.actionProgress.setVisibility(View.INVISIBLE);
			// The toast reports how the upload was made. It says anonymous when the manager is
			// unauthorized or auth is disabled. Otherwise it names the account, or the album name
			// when an album ID is set.
			if (MainActivity.getSP(ReplyFragment.getHostActivity(fragment)).getBoolean("nacx_enable_toast", true)) {
				if (!manager.isAuthorized() || manager.isAuthDisabled()) {
					Toast.makeText(ReplyFragment.getHostActivity(fragment), R.string.hk_url_pasted_imgur_anonymously, Toast.LENGTH_SHORT).show();
				} else {
					if (manager.getAlbumID() == null) {
						Toast.makeText(ReplyFragment.getHostActivity(fragment), R.string.hk_url_pasted_imgur_uploaded_to_imgur, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ReplyFragment.getHostActivity(fragment),
								MessageFormat.format(fragment.getString(R.string.hk_url_pasted_imgur_uploaded_to_imgur_album), manager
										.getAlbumName()), Toast.LENGTH_SHORT).show();
					}
				}
			}
		} else {
			// Status 0 never equals 401, so an unusable success answer always reaches the fallback
			// branch in onFailure.
			onFailure(0, null, null, null);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
		final String processing_error = fragment.getString(R.string.processing_error);
		// The text is copied before the error replaces the placeholder. Both retry runnables get
		// this copy, so the placeholder line is still in it for them to remove.
		final String originalText = fragment.contentEditText.getText().toString();
		final String newText = originalText.replace(placeholder, processing_error);
		fragment.contentEditText.setText(newText);
		fragment.actionProgress.setVisibility(View.INVISIBLE);
		if (manager.isAuthorized() && !manager.isAuthDisabled() && statusCode == HttpStatus.SC_UNAUTHORIZED) {
			MiscUtils.actionPrompt(ReplyFragment.getHostActivity(fragment), fragment.getString(R.string.hk_imgur_auth_error),
					fragment.getString(R.string.hk_imgur_auth_error_message), R.drawable.ic_menu_warning, new NacxDisableAuthRunnable(this,
							originalText));
		} else if (statusCode != HttpStatus.SC_UNAUTHORIZED) {
			final Runnable fallbackRunnable = new NacxFallbackRunnable(this, originalText);
			// When nacx_use_hollandpk_if_fail is on (it defaults to off), the fallback runs at
			// once. Otherwise the user is prompted first.
			if (MainActivity.getSP(ReplyFragment.getHostActivity(fragment)).getBoolean("nacx_use_hollandpk_if_fail", false)) {
				fallbackRunnable.run();
			} else {
				MiscUtils.actionPrompt(ReplyFragment.getHostActivity(fragment), fragment.getString(R.string.hk_imgur_failure_title),
						fragment.getString(R.string.hk_imgur_failure_fallback), R.drawable.ic_menu_warning, fallbackRunnable);
			}
		}
	}

	@Override
	public void onProgress(long current, long total) {
		// Each callback stores the total and current byte counts on the fragment before refreshing
		// the progress display.
		fragment.setProcessingTotalItems(total);
		ReplyFragment.setProcessingCurrentItems(fragment, current);
		fragment.updateActionProgress();
	}
}
