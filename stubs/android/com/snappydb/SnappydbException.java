/*
 * Stand-in for snappydb's SnappydbException (com.snappydb:snappydb-lib). The served snappydb AAR carries only an
 * Android native library, which can't load on this machine, so the app is compiled against these small classes.
 */
package com.snappydb;

/** Any failure of the key-value store. */
public class SnappydbException extends Exception {

	public SnappydbException(final Throwable cause) {
		super(cause);
	}
}
