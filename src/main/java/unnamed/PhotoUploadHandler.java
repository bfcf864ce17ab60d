/*
 * Posts a photo upload to the NACX upload URL with the manager's auth headers, adding the album id
 * to the form when one is known. Runs as a plain Runnable; the response goes to the handler
 * supplied by the caller.
 */
package unnamed;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.utils.DatURL;
import net.seltera.dathkg_reborn.utils.DatURLBuilder;
import net.seltera.dathkg_reborn.utils.NacxManager;

public class PhotoUploadHandler implements Runnable {

    final NacxManager                    manager;
    final RequestParams                  params;
    final AsyncHttpResponseHandler       responseHandler;

    public PhotoUploadHandler(NacxManager manager, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        this.manager = manager;
        this.params = params;
        this.responseHandler = responseHandler;
    }

    @Override
    public void run() {
        // Without an album id the form is sent with no album field.
        if (NacxManager.getAlbumId(manager) != null) {
            params.put("album", NacxManager.getAlbumId(manager));
        } 
        // Uses the shared client from MainActivity, the same one whose redirect setting the login
        // handlers toggle.
        MainActivity.getAsyncHTTPClient(NacxManager.getContext(manager))
        .post(NacxManager.getContext(manager), (new DatURLBuilder(DatURL.NACX_UPLOAD)).getURL(), 
                NacxManager.getAuthHeaders(manager),
                        params, null, responseHandler);
    }

}
