/*
 * Every load call starts a new thread that runs one query and posts one result to the main looper;
 * calls are not merged, so overlapping loads each report.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.calendar;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract.Events;

/**
 * Reads the next or current event (the first by start time that has not ended) from the calendar
 * provider off the UI thread, and reports it on the UI thread.
 */
public class CalendarLoader implements Runnable {

	final ContentResolver resolver;
	final CalendarDataListener listener;
	final Handler handler = new Handler(Looper.getMainLooper());

	public CalendarLoader(ContentResolver resolver, CalendarDataListener listener) {
		this.resolver = resolver;
		this.listener = listener;
	}

	public void load() {
		new Thread(this).start();
	}

	public void run() {
		final CalendarEvent event = new CalendarEvent();
		boolean success = false;
		Cursor cursor = null;
		try {
			// Keeps events that end after now and are not deleted, earliest start first; at 10:00,
			// with events 9:00 to 11:00 and 12:00 to 13:00, the first, still running, is taken.
			cursor = resolver.query(Events.CONTENT_URI, new String[] { Events.TITLE,
					Events.DESCRIPTION, Events.DTSTART, Events.DTEND }, Events.DTEND + " > ? AND "
					+ Events.DELETED + " = 0", new String[] { String.valueOf(System.currentTimeMillis()) },
					Events.DTSTART + " ASC");
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					event.title = cursor.getString(0);
					event.detail = cursor.getString(1);
					event.startTime = cursor.getLong(2);
					event.endTime = cursor.getLong(3);
				}
				// A readable but empty cursor still counts as success, leaving the event with its
				// empty title; a null cursor or a thrown exception, such as a missing calendar
				// permission, leaves success false.
				success = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Copied into a final local so the anonymous Runnable can read it; the event is posted
		// even on failure.
		final boolean result = success;
		handler.post(new Runnable() {
			public void run() {
				listener.onUpdate(result, event, null);
			}
		});
	}
}
