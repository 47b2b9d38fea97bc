/*
 * Content provider for tests, backed by an in-memory SQLite events table that onCreate creates.
 * Queries, inserts and deletes pass the caller's projection, selection, arguments and sort order
 * straight to that table, whatever the URI. update changes nothing and returns 0, and getType
 * returns null.
 */
package com.evrotia.goscreenlock;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the system calendar provider (authority com.android.calendar): an in-memory events
 * table that runs the caller's selection and sort order.
 */
public class FakeCalendarProvider extends ContentProvider {
    SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, title TEXT, description TEXT,"
                + " dtstart INTEGER, dtend INTEGER, deleted INTEGER DEFAULT 0)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        return db.query("events", projection, selection, args, null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to the given URI; SQLiteDatabase.insert returns -1 on
        // failure, and that value is appended the same way.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("events", null, values)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("events", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
