package unnamed;

import android.widget.TextView;

import net.seltera.dathkg_reborn.handlers.DatImageGetter.UrlImageDownloader;

/**
 * Holds one image's view, downloader and size. It starts visible and not animating.
 */
public class ImageHolder {

	public UrlImageDownloader downloader;

	public boolean visible;

	public boolean animating;

	public TextView view;

	public ImageSize size;

	public ImageHolder(TextView textView,
			UrlImageDownloader urlImageDownloader, ImageSize imageSize) {
		this.visible = true;
		this.downloader = urlImageDownloader;
		this.view = textView;
		this.size = imageSize;
	}
}
