/*
 * Invalidates the owning DelayedViewRedraw's text view so that it redraws.
 */
package unnamed;

class ViewInvalidateRunnable implements Runnable {

	final DelayedViewRedraw owner;

	ViewInvalidateRunnable(DelayedViewRedraw owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.textView.invalidate();
	}

}
