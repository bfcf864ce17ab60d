package unnamed;

/**
 * A mutable width and height pair, compared by value in equals.
 */
public class ImageSize {

	public int width;
	public int height;

	public ImageSize(int mWidth, int mHeight) {
		this.width = mWidth;
		this.height = mHeight;
	}

	@Override
	public boolean equals(Object obj) {
		// Two sizes are equal only when both width and height match. Non-ImageSize objects are
		// never equal.
		if (obj instanceof ImageSize)
			return ((ImageSize) obj).width == this.width
					&& ((ImageSize) obj).height == this.height;
		return false;
	}

}
