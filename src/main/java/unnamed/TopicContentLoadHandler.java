/*
 * Loads a topic's post content into a text view. On success it resets the view's layout, parses
 * the body as a map of strings, and builds a post from the "d" value with the current member, the
 * current time and the topic. It stores that post as reply 0 and renders its spanned text. A parse
 * exception or an HTTP failure shows the parse-error message instead.
 */
package unnamed;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.Map;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.data.DatColorTheme;
import net.seltera.dathkg_reborn.data.HKGPost;
import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.widgets.TouchTextView;

import org.apache.http.Header;

public final class TopicContentLoadHandler extends AsyncHttpResponseHandler {
	final Activity         activity;
	final HKGTopic         topic;
	final View             rootView;
	final TouchTextView    contentView;
	final RelativeLayout   layout;

	public TopicContentLoadHandler(final TouchTextView contentView, final RelativeLayout layout, final View rootView, final HKGTopic topic, final Activity activity) {
		this.contentView = contentView;
		this.layout = layout;
		this.rootView = rootView;
		this.topic = topic;
		this.activity = activity;
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
		final RelativeLayout.LayoutParams lp_wc = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The layout is reset before parsing, so even the error text below uses full width and
		// wrap height.
		contentView.setLayoutParams(lp_wc);
		// NO_GRAVITY removes any gravity the layout had, such as centering.
		layout.setGravity(Gravity.NO_GRAVITY);

		// Looked up before parsing so it can be handed to getSpanned for image URL previews.
		final TextView imageUrlPreviewView = (TextView) ButterKnife.findById(rootView, R.id.image_url_preview);
		try {
			// An instance of the token is needed to read the full generic Map<String, String>
			// type.
			final Type typeToken = new StringMapTypeToken(this).getType();
			final String response = new String(responseBody);
			// A body that is not a JSON object of strings throws here and falls into the catch
			// below.
			final Map<String, String> topicContentJsonObject = MainActivity.gson.fromJson(response, typeToken);
			// The post gets id -1. A body without a "d" key gives the post null content.
			final HKGPost post = new HKGPost(-1, topicContentJsonObject.get("d"), SidebarProfileAdapter.getMember(), new Date(), topic);
			// Key 0 of the topic's replies map gets this post and replaces any earlier entry.
			topic.getReplies().put(0, post);
			contentView.setText(post.getSpanned(activity, contentView, imageUrlPreviewView));
			// The color is set only after rendering succeeds, so the error path keeps the view's
			// current color.
			contentView.setTextColor(DatColorTheme.whiteThemeColor(activity, R.color.text_dark));
		} catch (final Exception e) {
			// Any exception, including one from rendering, shows the same message as a network
			// failure.
			contentView.setText(activity.getString(R.string.error_msg_parse));
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
		contentView.setText(activity.getString(R.string.error_msg_parse));
		// error is checked for null before its stack trace is printed.
		if (error != null) {
			error.printStackTrace();
		}
	}
}
