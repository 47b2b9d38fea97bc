/*
 * Opens theme_state.db at version 1 and creates its component state, item style and config tables
 * the first time it is opened.
 */
package com.sytadex.go.launcherex.theme.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 主题状态数据库:组件状态、组件样式、配置三张表
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static DatabaseHelper instance;
	private Context context;

	private DatabaseHelper(Context context) {
		super(context, "theme_state.db", null, 1);
		this.context = context;
	}

	public static synchronized SQLiteDatabase getDatabase(Context context) {
		// A new helper is made when none exists or the application context has changed, so callers
		// may pass any context. The tables are created by onCreate the first time
		// getWritableDatabase opens the file.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE theme_item_state_table (id INTEGER, type INTEGER, state INTEGER, "
				+ "lock_type INTEGER, on_state INTEGER, category INTEGER, file_path TEXT)");
		db.execSQL("CREATE TABLE item_style_table (id INTEGER, style INTEGER)");
		db.execSQL("CREATE TABLE config_table (id INTEGER, config_state TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
