/*
 * Plain mutable holder that CalendarLoader fills from the first matching row.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.calendar;

/**
 * One calendar event; an empty title means there is none. Times are epoch ms.
 */
public class CalendarEvent {
	public String title = "";
	public String detail;
	public long startTime;
	public long endTime;
}
