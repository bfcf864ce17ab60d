/*
 * Parses the server's list of SKU owners and records on the shared PurchaseCheckTask whether the
 * signed-in member owns its SKU. It writes task.purchased and task.serverOk, which the task reads
 * after its background work. When the SKU is owned, it also stores that SKU in the local database
 * as true.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.snappydb.SnappydbException;

import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.utils.Database;

import org.apache.http.Header;

class OwnedSkuResponseHandler extends AsyncHttpResponseHandler {
    final PurchaseCheckTask task;

    OwnedSkuResponseHandler(PurchaseCheckTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
        // The body is decoded with the platform default charset and cast to a JSON object, so a
        // body that is not a JSON object throws.
        String responseString = new String(body);
        JsonObject jsonObject = (JsonObject) new JsonParser()
                .parse(responseString);

        // The response lists, per SKU, the UIDs that own it
        if (jsonObject.has(task.sku)) {
            JsonArray items = jsonObject.getAsJsonArray(task.sku);
            for (JsonElement item : items) {
                // Example: for {"sku":[5,12]} and a member UID of 12, the second item matches.
                if (item.getAsInt() == SidebarProfileAdapter.getMember().getUid()) {
                    try {
                        Database.getInstance(task.activity).put(task.sku, true);
                        task.purchased = true;
                        break;
                    } catch (SnappydbException e) {
                        // If the local write fails, serverOk is set to false and purchased stays
                        // unset, so the whole check fails unless the billing check succeeded.
                        e.printStackTrace();
                        task.serverOk = false;
                        return;
                    }
                }
            }
            // Reached whether or not a match was found; a SKU key missing from the reply also
            // counts as a good server answer with no ownership.
            task.serverOk = true;
        } else
            task.serverOk = true;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] body,
            Throwable error) {

    }
}
