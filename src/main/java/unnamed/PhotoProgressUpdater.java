/*
 * Sets the photo activity's progress bar to the percentage loaded. PhotoProgressCallback posts it
 * to the UI thread.
 */
package unnamed;

import net.seltera.dathkg_reborn.fragments.PhotoFragment;

class PhotoProgressUpdater
implements Runnable {

    final PhotoProgressCallback owner;
    final long loaded;
    final long total;

    PhotoProgressUpdater( final PhotoProgressCallback photoprogresscallback , final long loaded , final long total ) {
	owner = photoprogresscallback;
	this.loaded = loaded;
	this.total = total;
    }

    @Override
    public void run() {
	// Divides in double before scaling, so 250 of 1000 bytes gives 25 rather than the 0 that
	// integer division would give.
	PhotoFragment.getPhotoActivity( owner.fragment ).getProgressBar().setProgress( (int) ( (double) this.loaded / this.total * 100.0 ) );
    }

}
