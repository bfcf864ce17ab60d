/*
 * Stand-in for snappydb's DBFactory (com.snappydb:snappydb-lib). The served snappydb AAR carries only an Android
 * native library, which can't load on this machine, so the app is compiled against these small classes.
 */
package com.snappydb;

import android.content.Context;

import java.io.File;

/** Opens the app's store in the folder "snappydb" of the app's files folder. */
public class DBFactory {

	public static DB open(final Context context) throws SnappydbException {
		return new DB(new File(context.getFilesDir(), "snappydb"));
	}
}
