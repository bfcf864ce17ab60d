package net.seltera.dathkg_reborn.utils;

import android.content.Context;

import com.snappydb.SnappydbException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.List;

import net.seltera.dathkg_reborn.activities.MainActivity;

import unnamed.DatabaseLoadRunnable;

/**
 * A list kept in the local database (Database.getInstance) under one key, as GZIP-compressed JSON. It is read
 * when the object is made (DatabaseLoadRunnable) and written by save(). Items are compared with equals. On
 * save, items beyond dataSizeLimit are dropped from the end, where the oldest are. A list may also be kept in a
 * JSON file (setSaveFileAndPath), which is written on each save and read back when the database holds none.
 */
public class DatabaseData<T> {

	/** Most items kept on save. */
	public int dataSizeLimit = Integer.MAX_VALUE;

	private final Context context;
	private final String key;
	private final Type type;
	private List<T> list;
	private File saveFile;

	public DatabaseData(final Context context, final String key, final Type type) {
		this.context = context;
		this.key = key;
		this.type = type;
		new DatabaseLoadRunnable(this).run();
	}

	public static Context getContext(final DatabaseData data) {
		return data.context;
	}

	public static String getKey(final DatabaseData data) {
		return data.key;
	}

	public static Type getType(final DatabaseData data) {
		return data.type;
	}

	public static <T> void setList(final DatabaseData<T> data, final List<T> list) {
		data.list = list;
	}

	/** The live list: changes to it are kept by the next save(). */
	public List<T> getSavedData() {
		return list;
	}

	public boolean contains(final T item) {
		return list.contains(item);
	}

	/** The saved item equal to the given one, or the given one when none is saved. */
	public T getSavedItem(final T item) {
		final int index = list.indexOf(item);
		return index == -1 ? item : list.get(index);
	}

	/** Adds the item at the end unless an equal one is saved. */
	public DatabaseData<T> addUnique(final T item) {
		if (!list.contains(item)) {
			list.add(item);
		}
		return this;
	}

	/** Replaces the saved item equal to this one; an item that isn't saved stays out. */
	public void update(final T item) {
		final int index = list.indexOf(item);
		if (index != -1) {
			list.set(index, item);
		}
	}

	/** Puts the item first, in place of any equal one. */
	public DatabaseData<T> prependOrBringToFront(final T item) {
		list.remove(item);
		list.add(0, item);
		return this;
	}

	/** Moves the saved item equal to this one to the front, or puts this one first when none is saved. */
	public DatabaseData<T> equalObjectPrependOrBringToFront(final T item) {
		final int index = list.indexOf(item);
		list.add(0, index == -1 ? item : list.remove(index));
		return this;
	}

	public synchronized void save() {
		while (list.size() > dataSizeLimit) {
			list.remove(list.size() - 1);
		}
		final String json = MainActivity.gson.toJson(list, type);
		try {
			Database.getInstance(context).put(key, MiscUtils.CompressUtils.compress(json));
		} catch (final SnappydbException e) {
			e.printStackTrace();
		}
		if (saveFile != null) {
			try {
				saveFile.getParentFile().mkdirs();
				final Writer writer = new FileWriter(saveFile);
				try {
					writer.write(json);
				} finally {
					writer.close();
				}
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** Keeps the list also in the file name under path; an empty list is read from that file when it exists. */
	public void setSaveFileAndPath(final String path, final String name) {
		saveFile = new File(path, name);
		if (list.isEmpty() && saveFile.isFile()) {
			try {
				final Reader reader = new FileReader(saveFile);
				final List<T> saved;
				try {
					saved = MainActivity.gson.fromJson(reader, type);
				} finally {
					reader.close();
				}
				if (saved != null) {
					list = saved;
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}
}
