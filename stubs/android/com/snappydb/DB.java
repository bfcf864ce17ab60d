/*
 * Stand-in for snappydb's DB (com.snappydb:snappydb-lib). The served snappydb AAR carries only an Android native
 * library, which can't load on this machine, so the app is compiled against these small classes: only the members
 * that the app calls.
 */
package com.snappydb;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;

/**
 * A key-value store kept as one file per key in a folder, so what was put is found again after a restart.
 * Strings are stored as UTF-8 and other Serializable values as Java serialization.
 */
public class DB {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private final File dir;

	DB(final File dir) throws SnappydbException {
		this.dir = dir;
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new SnappydbException(new IOException("cannot create " + dir));
		}
	}

	/** The store has no close, so it stays open. */
	public boolean isOpen() throws SnappydbException {
		return true;
	}

	public synchronized boolean exists(final String key) throws SnappydbException {
		return new File(dir, key).isFile();
	}

	public String get(final String key) throws SnappydbException {
		return new String(getBytes(key), UTF_8);
	}

	public synchronized byte[] getBytes(final String key) throws SnappydbException {
		final File file = new File(dir, key);
		final byte[] bytes = new byte[(int) file.length()];
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			in.readFully(bytes);
			return bytes;
		} catch (final IOException e) {
			throw new SnappydbException(e);
		}
	}

	public void put(final String key, final String value) throws SnappydbException {
		put(key, value.getBytes(UTF_8));
	}

	public synchronized void put(final String key, final byte[] value) throws SnappydbException {
		try (FileOutputStream out = new FileOutputStream(new File(dir, key))) {
			out.write(value);
		} catch (final IOException e) {
			throw new SnappydbException(e);
		}
	}

	public void put(final String key, final Serializable value) throws SnappydbException {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(value);
		} catch (final IOException e) {
			throw new SnappydbException(e);
		}
		put(key, bytes.toByteArray());
	}

	public synchronized void del(final String key) throws SnappydbException {
		new File(dir, key).delete();
	}
}
