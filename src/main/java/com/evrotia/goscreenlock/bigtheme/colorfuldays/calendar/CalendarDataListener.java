/*
 * CalendarLoader passes a CalendarEvent as result and always null as the tag.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.calendar;

/**
 * Told on the UI thread when a calendar load ends.
 */
public interface CalendarDataListener {

	public void onUpdate(boolean isSuccess, Object result, Object tag);
}
