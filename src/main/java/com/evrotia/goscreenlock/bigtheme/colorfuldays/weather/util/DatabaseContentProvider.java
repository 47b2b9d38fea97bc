/*
 * Exposes the single tb_weather_info table through a ContentProvider. Every operation ignores the
 * incoming Uri and works on that table, passing selection, arguments and values straight to the
 * database opened by WeatherDatabaseHelper.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * <br>类描述: 天气缓存表 tb_weather_info 的ContentProvider
 */
public class DatabaseContentProvider extends ContentProvider
{
	static final String AUTHORITY = "com.evrotia.goscreenlock.bigtheme.colorfuldays.weatherprovider";
	static final String TABLE = "tb_weather_info";
	public static final Uri queryUri = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
	/**
	 * insertUri and deleteUri are the same object as queryUri, so all three address the one table.
	 */
	public static final Uri insertUri = queryUri;
	public static final Uri deleteUri = queryUri;

	private WeatherDatabaseHelper helper;

	@Override
	public boolean onCreate()
	{
		helper = new WeatherDatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		long id = helper.getWritableDatabase().insert(TABLE, null, values);
		// SQLite insert returns -1 on failure, which gives null here; otherwise a row id of 7, for
		// example, yields queryUri with /7 appended.
		return id < 0 ? null : Uri.withAppendedPath(queryUri, String.valueOf(id));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}
}
