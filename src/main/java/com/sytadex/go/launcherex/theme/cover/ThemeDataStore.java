/*
 * Reads every row of the theme state provider into ThemeStateInfo objects keyed by id. Each
 * getStateList call runs a new query, so callers get a fresh snapshot and nothing is cached.
 */
package com.sytadex.go.launcherex.theme.cover;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;

import com.sytadex.go.launcherex.theme.db.ThemeStateInfo;
import com.sytadex.go.launcherex.theme.db.ThemeStateProviderOs7;

/**
 * 从ThemeStateProviderOs7读取各组件的状态行,按id存放。
 */
public class ThemeDataStore {
	private static ThemeDataStore instance;
	private Context context;

	private ThemeDataStore(Context context) {
		this.context = context;
	}

	public static synchronized ThemeDataStore getInstance(Context context) {
		// Passing a different application context replaces the instance.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new ThemeDataStore(context.getApplicationContext());
		}
		return instance;
	}

	public SparseArray<ThemeStateInfo> getStateList() {
		SparseArray<ThemeStateInfo> list = new SparseArray<ThemeStateInfo>();
		Cursor cursor = context.getContentResolver().query(ThemeStateProviderOs7.CONTENT_URI, null, null, null, null);
		// With no cursor, the caller gets an empty list rather than null.
		if (cursor == null) {
			return list;
		}
		try {
			while (cursor.moveToNext()) {
				ThemeStateInfo info = new ThemeStateInfo();
				// getColumnIndexOrThrow throws IllegalArgumentException if a column is missing,
				// which ends the read; the finally block still closes the cursor.
				info.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
				info.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
				info.state = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
				info.lockType = cursor.getInt(cursor.getColumnIndexOrThrow("lock_type"));
				info.onState = cursor.getInt(cursor.getColumnIndexOrThrow("on_state"));
				info.category = cursor.getInt(cursor.getColumnIndexOrThrow("category"));
				info.filePath = cursor.getString(cursor.getColumnIndexOrThrow("file_path"));
				// Rows that share an id overwrite each other, so the last one wins.
				list.put(info.id, info);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
