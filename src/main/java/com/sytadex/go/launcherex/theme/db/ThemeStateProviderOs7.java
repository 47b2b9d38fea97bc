/*
 * Content provider exposing three SQLite tables, theme item state, item style and config, over one
 * authority. A static UriMatcher maps each path to a code, and every operation switches on that
 * code, getting the database from DatabaseHelper on each call. Writes notify the content resolver
 * so that cursors returned by query, which are bound to their request URI, can refresh.
 */
package com.sytadex.go.launcherex.theme.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * 
 * <br>
 * 类描述: contentProvider,用来存取主题状态及配置
 */
public class ThemeStateProviderOs7 extends ContentProvider{
	
	/**
	 * URI地址
	 */
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.evrotia.goscreenlock.bigtheme.colorfuldays.ThemeStateProvider/themestate");
	/**
	 * URI匹配
	 */
	private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	

	static {
		// Codes: 0 is the themestate table, 1 a themestate row by numeric id, 2 the style table, 3
		// a style row, 4 the config table.
		uriMatcher.addURI("com.evrotia.goscreenlock.bigtheme.colorfuldays.ThemeStateProvider", "themestate",
				0);

		uriMatcher.addURI("com.evrotia.goscreenlock.bigtheme.colorfuldays.ThemeStateProvider", "config",
				4);

		uriMatcher.addURI("com.evrotia.goscreenlock.bigtheme.colorfuldays.ThemeStateProvider", "themestate/#",
				1);

		uriMatcher.addURI("com.evrotia.goscreenlock.bigtheme.colorfuldays.ThemeStateProvider", "themestate/style",
				2);

		uriMatcher.addURI("com.evrotia.goscreenlock.bigtheme.colorfuldays.ThemeStateProvider", "themestate/style/#",
				3);
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		
		int count = 0;
		SQLiteDatabase db = DatabaseHelper.getDatabase(getContext());
		// Only table URIs (0, 2, 4) delete; a row URI or an unknown path deletes nothing, returns
		// 0 and sends no notification.
		switch (uriMatcher.match(uri)) {
		case 0:
			count = db.delete("theme_item_state_table",
					selection, selectionArgs);
			
			// Notifies even when nothing matched the selection.
			getContext().getContentResolver().notifyChange(uri, null);
			break;
		case 2:
			count = db.delete("item_style_table", selection,
					selectionArgs);
			
			getContext().getContentResolver().notifyChange(uri, null);
			break;
		case 4:
			count = db.delete("config_table", selection,
					selectionArgs);
			
			getContext().getContentResolver().notifyChange(uri, null);
			break;
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		String returnType = null;
		// The config table (code 4) has no type here, so it and unknown paths return null.
		switch (uriMatcher.match(uri)) {
		case 0:
			returnType = "vnd.android.cursor.dir/vnd.theme.state";
			break;
		case 1:
			returnType = "vnd.android.cursor.item/vnd.theme.state";
			break;

		case 2:
			returnType = "vnd.android.cursor.dir/vnd.theme.state.style";
			break;
		case 3:
			returnType = "vnd.android.cursor.item/vnd.theme.state.style";
			break;
		}
		return returnType;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		try{
			
			Uri resultUri = null;
			SQLiteDatabase db = DatabaseHelper.getDatabase(getContext());

			switch (uriMatcher.match(uri)) {
			case 0:
				long rowId = db.insert("theme_item_state_table",
						null, values);
				// SQLiteDatabase.insert returns -1 on failure, so only a real row yields a URI;
				// the themestate row URI built here matches code 1 and can be passed to update.
				if (rowId > 0) {
					resultUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
					
					getContext().getContentResolver().notifyChange(resultUri, null);
					return resultUri;
				}
				break;
			case 2:
				rowId = db.insert("item_style_table", null, values);
				if (rowId > 0) {
					resultUri = ContentUris.withAppendedId(Uri
							.parse("content://com.evrotia.goscreenlock.bigtheme.colorfuldays.ThemeStateProvider/themestate/style"),
							rowId);
					
					getContext().getContentResolver().notifyChange(resultUri, null);
					return resultUri;
				}
				break;
				
			case 4:
				rowId = db.insert("config_table", null,
						values);
				if (rowId > 0) {
					resultUri = ContentUris.withAppendedId(Uri
							.parse("content://com.evrotia.goscreenlock.bigtheme.colorfuldays.ThemeStateProvider/config"), rowId);
					
					getContext().getContentResolver().notifyChange(resultUri, null);
					return resultUri;
				}
				break;
			}
		}
		catch (Exception e) {
			// Any database error is swallowed and reaches the caller only as a null URI.
			return null;
		}

		return null;
	}

	@Override
	public boolean onCreate() {
		// Nothing is opened here; each operation gets the database itself.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		
		Cursor cursor = null;
		SQLiteDatabase db = DatabaseHelper.getDatabase(getContext());

		switch (uriMatcher.match(uri)) {
		case 0:
			cursor = db.query("theme_item_state_table", projection,
					selection, selectionArgs, null, null, sortOrder);
			break;

		// A style row URI queries the whole style table with only the caller's selection, and the
		// id in the path is not applied.
		case 2:
		case 3:
			cursor = db.query("item_style_table", projection,
					selection, selectionArgs, null, null, sortOrder);
			break;
			
		case 4:
			cursor = db.query("config_table", projection,
					selection, selectionArgs, null, null, sortOrder);
			break;
		}
		// Unmatched URIs return a null cursor.
		if (cursor != null) {
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count = 0;
		    SQLiteDatabase db = DatabaseHelper.getDatabase(getContext());
			switch (uriMatcher.match(uri)) {
			// Only themestate row URIs update. The id from the last path segment is ANDed with the
			// caller's selection, so themestate/7 with selection state=? becomes (state=?) AND
			// (id=?), with "7" appended to the args.
			case 1:
				count = db.update("theme_item_state_table", values,
						DatabaseUtils.concatenateWhere(selection, "id=?"),
						DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() }));
				break;
			}
			
			// Unlike delete, this notifies only when a row actually changed.
			if (count > 0) {
				getContext().getContentResolver().notifyChange(uri, null);
			}
			return count;
	}


}
