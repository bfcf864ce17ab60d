/*
 * Handles the response to an image upload while the reply text holds a placeholder string for the
 * pending image. On success the response is parsed as HTML and the placeholder is replaced by the
 * text of the element with id imag_addr. If that element is missing, or the request fails, the
 * placeholder is replaced by the processing error text instead. The progress indicator is hidden
 * on both paths. Progress callbacks keep the fragment's counters current while the upload runs.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.fragments.ReplyFragment;

import org.apache.http.Header;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class ImageUploadHandler extends AsyncHttpResponseHandler {
	final ReplyFragment	fragment;
	final String		placeholder;

	public ImageUploadHandler(ReplyFragment fragment, String placeholder) {
		super();
		this.fragment = fragment;
		this.placeholder = placeholder;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		final String responseAsString = new String(response);
		Log.w("RESP", responseAsString);
		final org.jsoup.nodes.Document result = Jsoup.parse(responseAsString);
		final Element imageAddrElement = result.getElementById("imag_addr");
		if (imageAddrElement == null) {
			// A missing address element is treated as a failed request and reuses the failure path
			// with status 0 and no data.
			onFailure(0, null, null, null);
		} else {
			final String imageAddr = imageAddrElement.text();
			// String.replace changes every occurrence, so if the placeholder appears twice, both
			// spots get the address.
			final String newText = fragment.contentEditText.getText().toString().replace(placeholder, imageAddr);
			fragment.contentEditText.setText(newText);
			fragment.actionProgress.setVisibility(View.INVISIBLE);
			// The toast is shown unless the nacx_enable_toast preference is false. The preference
			// defaults to true.
			if (MainActivity.getSP(ReplyFragment.getHostActivity(fragment)).getBoolean("nacx_enable_toast", true)) {
				Toast.makeText(ReplyFragment.getHostActivity(fragment), R.string.hk_url_pasted, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
		final String processingError = fragment.getString(R.string.processing_error);
		final String newText = fragment.contentEditText.getText().toString().replace(placeholder, processingError);
		fragment.contentEditText.setText(newText);
		fragment.actionProgress.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onProgress(long current, long total) {
		fragment.setProcessingTotalItems(total);
		ReplyFragment.setProcessingCurrentItems(fragment, current);
		fragment.updateActionProgress();
	}
}
