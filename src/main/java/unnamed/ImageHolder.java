package unnamed;

import android.widget.TextView;

import net.seltera.dathkg_reborn.handlers.DatImageGetter.UrlImageDownloader;

/**
 * Holds one image's view, downloader and position. It starts visible and not animating.
 */
public class ImageHolder {

	public UrlImageDownloader downloader;

	public boolean visible;

	public boolean animating;

	public TextView view;

	public ImagePosition position;

	public ImageHolder(TextView textView,
			UrlImageDownloader urlImageDownloader, ImagePosition imagePosition) {
		this.visible = true;
		this.downloader = urlImageDownloader;
		this.view = textView;
		this.position = imagePosition;
	}
}
