/*
 * Reads the website text shown on a profile page into an HKGPXTask's original field. The value
 * comes from the element with id "ctl00_ContentPlaceHolder1_lb_website".
 */
package unnamed;

import com.loopj.android.http.AsyncHttpResponseHandler;

import net.seltera.dathkg_reborn.tasks.HKGPXTask;

import org.apache.http.Header;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class PxWebsiteHandler extends AsyncHttpResponseHandler {

	final HKGPXTask pxTask;

	public PxWebsiteHandler(final HKGPXTask pxTask) {
		this.pxTask = pxTask;
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
		final Document doc = Jsoup.parse(new String(responseBody));
		final Element websiteDiv = doc.getElementById("ctl00_ContentPlaceHolder1_lb_website");
		// If the element is absent, the original field is left as it was.
		if (websiteDiv != null) {
			HKGPXTask.setOriginalField(this.pxTask, websiteDiv.text());
		}
	}

	/**
	 * HTTP failures are ignored and leave the original field untouched.
	 */
	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {

	}
}
