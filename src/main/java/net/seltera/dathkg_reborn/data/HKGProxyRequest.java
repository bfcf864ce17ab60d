/*
 * Wraps an HTTP request to a forum URL so it can be sent either directly through the app's shared
 * HTTP clients, or, when the proxy is on, as a JSON description posted to a proxy endpoint. The
 * constructor splits the URL into a path and a server number. The fluent setters fill the fields
 * that Gson serialises. handle() then picks the route. Because url is transient, Gson leaves it
 * out of the JSON, so the proxy only sees path, cookies, api, apiServer and rp.
 */
package net.seltera.dathkg_reborn.data;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders.EventBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.List;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.datHKG;
import net.seltera.dathkg_reborn.datHKG.TrackerName;
import net.seltera.dathkg_reborn.tasks.HKGPXTask;
import net.seltera.dathkg_reborn.utils.DatURL;
import net.seltera.dathkg_reborn.utils.DatURLBuilder;

import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;

public class HKGProxyRequest implements Serializable {
    private String  path;
    private String  cookies;
    private boolean api;
    private int     apiServer;
    private RequestParams rp;

    private transient String url;

    public HKGProxyRequest(final String url, final boolean api, final RequestParams rp) {
        this.url = url;
        final Uri uri = Uri.parse(url);
        // The URL must be absolute with a host. Any host containing "android-1-2" maps to server
        // 2, and every other host maps to 1.
        apiServer = uri.getHost().contains("android-1-2") ? 2 : 1;
        final String path =
                rp != null ? uri.getEncodedPath() : uri.getEncodedQuery() == null ? uri.getEncodedPath()
                        : uri.getEncodedPath().concat("?").concat(uri.getEncodedQuery());
        this.setApi(api).setPath(path).setRp(rp);
        Log.w("HKGPX-URL", url);
    }

    /**
     * Each cookie is written as "name=value; ", with a trailing separator. An empty list gives "".
     */
    public static String getCookieString(final List<Cookie> list) {
        final StringBuilder sb = new StringBuilder();
        for (final Cookie c : list)
            sb.append(c.getName()).append('=').append(c.getValue()).append("; ");
        return sb.toString();
    }
    
    public HKGProxyRequest setApi(final boolean api) {
        this.api = api;
        return this;
    }

    public HKGProxyRequest setPath(final String path) {
        this.path = path;
        return this;
    }

    public HKGProxyRequest setRp(final RequestParams rp) {
        this.rp = rp;
        return this;
    }

    public HKGProxyRequest setCookies(final String cookies) {
        this.cookies = cookies;
        return this;
    }

    /**
     * Returns the library's handle for the sent request, or null if building the UTF-8 JSON entity
     * fails.
     */
    public RequestHandle handle(final Context context, final boolean useAsync, final AsyncHttpResponseHandler ahrh) {
        try {
            // The analytics event is only sent for Activity contexts, and it relies on the
            // application object being a datHKG.
            if (context instanceof Activity)
                ((datHKG) ((Activity) context).getApplication())
                .getTracker(TrackerName.GLOBAL_TRACKER)
                .send(new EventBuilder().setAction("HKGPX raw req").build());

            // The proxy is used only when all three hold: a member profile, the "hkgpx_on" switch,
            // and a stored private token.
            final boolean useProxy =
                    SidebarProfileAdapter.isMemberProfile()
                            && MainActivity.getSP(context).getBoolean("hkgpx_on", false)
                            && MainActivity.getSP(context).contains("hkgpx_private_token");
            // An empty (not null) cookie string selects the no-cookie clients. A null rp means
            // GET, otherwise POST with the params. useAsync chooses the async or sync client.
            if (!useProxy)
                return useAsync ? cookies != null && cookies.isEmpty() ? rp == null ? MainActivity
                        .getAsyncHTTPClientNoCookie().get(url, ahrh) : MainActivity.getAsyncHTTPClientNoCookie()
                        .post(url, rp, ahrh) : rp == null ? MainActivity.getAsyncHTTPClient(context).get(url, ahrh)
                        : MainActivity.getAsyncHTTPClient(context).post(url, rp, ahrh)
                        : cookies != null && cookies.isEmpty() ? rp == null ? MainActivity.getSyncHTTPClientNoCookie()
                                .get(url, ahrh) : MainActivity.getSyncHTTPClientNoCookie().post(url, rp, ahrh)
                                : rp == null ? MainActivity.getSyncHTTPClient(context).get(url, ahrh)
                                : MainActivity.getSyncHTTPClient(context).post(url, rp, ahrh);
            else {
                final String hkgpxURL =
                        new DatURLBuilder(DatURL.HKGPX_RAW_REQUEST).setUserID(SidebarProfileAdapter.getMember().getUid())
                        .setPrivateToken(context).setHkgpxHost(HKGPXTask.getHost(context)).getURL();
                // For non-API requests with no explicit cookies, the cookie store is copied in so
                // the proxy can forward it. An explicitly empty string is left as is.
                if (!this.api && this.cookies == null)
                    cookies = getCookieString(MainActivity.getCookieStore(context).getCookies());
                // The whole object is serialised as the body, so setters called before handle()
                // decide what the proxy receives.
                return useAsync ? MainActivity.getAsyncHTTPClient(context).post(context, hkgpxURL,
                        new StringEntity(MainActivity.gson.toJson(this), "UTF-8"), "application/json", ahrh)
                        : MainActivity.getSyncHTTPClient(context).post(context, hkgpxURL,
                                new StringEntity(MainActivity.gson.toJson(this), "UTF-8"), "application/json", ahrh);
            }
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }



}
