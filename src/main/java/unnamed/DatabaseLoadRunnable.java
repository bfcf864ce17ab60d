/*
 * Fills a DatabaseData holder with its list. If the database holds the holder's key, it
 * decompresses the stored bytes and parses them with Gson as the holder's type. If the key is
 * absent, or any exception or stack overflow occurs, it sets an empty ArrayList instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.utils.Database;
import net.seltera.dathkg_reborn.utils.DatabaseData;
import net.seltera.dathkg_reborn.utils.MiscUtils.CompressUtils;

public class DatabaseLoadRunnable implements Runnable {
	final DatabaseData data;

	public DatabaseLoadRunnable(final DatabaseData data) {
		this.data = data;
	}

	@Override
	public void run() {
		try {
			// The instance is looked up again on the next line, each time through the holder's
			// context.
			if (Database.getInstance(DatabaseData.getContext(data)).exists(DatabaseData.getKey(data))) {
				DatabaseData.setList(data, (List) MainActivity.gson.fromJson(CompressUtils.decompress(Database.getInstance(DatabaseData.getContext(data)).getBytes(DatabaseData.getKey(data))), DatabaseData.getType(data)));
			} else {
				DatabaseData.setList(data, new ArrayList());
			}
		} catch (final Exception | StackOverflowError e) {
			e.printStackTrace();
			DatabaseData.setList(data, new ArrayList());
		}
	}
}
