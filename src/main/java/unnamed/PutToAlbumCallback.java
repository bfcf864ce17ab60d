/*
 * Runnable that asks the manager to create the album, passing the done continuation through
 * unchanged.
 */
package unnamed;

import net.seltera.dathkg_reborn.utils.NacxManager;

public class PutToAlbumCallback implements Runnable {

    final NacxManager manager;
    final Runnable    done;

    public PutToAlbumCallback(NacxManager manager, Runnable done) {
        this.manager = manager;
        this.done = done;
    }

    @Override
    public void run() {
        NacxManager.createAlbumOn(manager, done);
    }

}
