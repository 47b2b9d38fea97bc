/*
 * Lazily created singleton, guarded by the synchronized getter, whose one method builds a view
 * intent for the calendar provider's time path.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.calendar;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;

/**
 * Intents into the calendar app.
 */
public class CalendarInfoProvider {

	private static CalendarInfoProvider sInstance;

	public static synchronized CalendarInfoProvider getInstance() {
		if (sInstance == null) {
			sInstance = new CalendarInfoProvider();
		}
		return sInstance;
	}

	/**
	 * Opens the calendar app at the current time.
	 */
	public Intent getCalendarIntent(Context context) {
		Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon().appendPath("time");
		// The current epoch milliseconds become the last path segment, so the calendar app opens
		// at now.
		ContentUris.appendId(builder, System.currentTimeMillis());
		Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
		// NEW_TASK lets callers start it from a non-activity context; setFlags replaces any flags
		// set before.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
