package unnamed;

/**
 * A mutable pair of a topic page and an item position on it, compared by value in equals.
 */
public class ImagePosition {

	public int page;
	public int itemPosition;

	public ImagePosition(int page, int itemPosition) {
		this.page = page;
		this.itemPosition = itemPosition;
	}

	@Override
	public boolean equals(Object obj) {
		// Two positions are equal only when both page and item position match. Non-ImagePosition
		// objects are never equal.
		if (obj instanceof ImagePosition)
			return ((ImagePosition) obj).page == this.page
					&& ((ImagePosition) obj).itemPosition == this.itemPosition;
		return false;
	}

}
