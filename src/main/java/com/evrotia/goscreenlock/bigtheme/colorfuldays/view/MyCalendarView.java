/*
 * Shows one calendar event in a vertical column: a title, a detail line and a start-end time
 * range, or a single placeholder line when the event has no title. The constructor builds the four
 * single-line, end-ellipsized text views with sizes picked by the AppUtil screen checks, then
 * creates a CalendarLoader on the content resolver with this view as its listener and starts it.
 * The loader's result arrives in onUpdate, which fills the texts and switches which views are
 * visible.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.view;

import android.content.Context;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.calendar.CalendarDataListener;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.calendar.CalendarEvent;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.calendar.CalendarLoader;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.util.AppUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyCalendarView extends LinearLayout implements CalendarDataListener {

	CalendarLoader calendarLoader;
	TextView titleView;
	TextView defaultText;
	TextView detailView;
	TextView timeRangeView;
	int widthPx;
	int heightPx;

	public MyCalendarView(Context context, int widthPx, int heightPx) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		this.widthPx = widthPx;
		this.heightPx = heightPx;
		// The placeholder starts hidden and only appears when onUpdate receives an event with a
		// blank title.
		defaultText = new TextView(context);
		addView(defaultText, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		defaultText.setTextColor(0xffffffff);
		if (AppUtil.isVerySmallScreen()) {
			defaultText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f);
		} else if (AppUtil.isSmallScreen()) {
			defaultText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
		} else {
			defaultText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
		}
		defaultText.setGravity(Gravity.CENTER);
		defaultText.setSingleLine(true);
		defaultText.setEllipsize(TruncateAt.END);
		defaultText.setText(context.getResources().getString(
				R.string.calendar_default));
		defaultText.setVisibility(GONE);

		titleView = new TextView(context);
		addView(titleView);
		titleView.setTextColor(0xffffffff);
		if (AppUtil.isVerySmallScreen()) {
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
		} else if (AppUtil.isSmallScreen()) {
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
		} else {
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
		}
		titleView.setGravity(Gravity.LEFT | Gravity.TOP);
		titleView.setSingleLine(true);
		titleView.setEllipsize(TruncateAt.END);

		detailView = new TextView(context);
		addView(detailView);
		detailView.setTextColor(0xffffffff);
		if (AppUtil.isVerySmallScreen()) {
			detailView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f);
		} else if (AppUtil.isSmallScreen()) {
			detailView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
		} else {
			detailView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
		}
		detailView.setGravity(Gravity.LEFT | Gravity.TOP);
		detailView.setSingleLine(true);
		detailView.setEllipsize(TruncateAt.END);

		timeRangeView = new TextView(context);
		addView(timeRangeView);
		timeRangeView.setTextColor(0xffffffff);
		if (AppUtil.isVerySmallScreen()) {
			timeRangeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f);
		} else if (AppUtil.isSmallScreen()) {
			timeRangeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f);
		} else {
			timeRangeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f);
		}
		timeRangeView.setGravity(Gravity.LEFT | Gravity.TOP);
		timeRangeView.setSingleLine(true);
		timeRangeView.setEllipsize(TruncateAt.END);

		// Created last, after all four text views exist, so an onUpdate call from the loader finds
		// them in place.
		calendarLoader = new CalendarLoader(context.getContentResolver(), this);
		calendarLoader.load();
	}

	/**
	 * Built on first use in onUpdate and then reused; SimpleDateFormat formats in the default
	 * locale and time zone.
	 */
	SimpleDateFormat dateFormat;
	SimpleDateFormat timeFormat;

	@Override
	public void onUpdate(boolean isSuccess, Object result, Object tag) {
		if (dateFormat == null) {
			dateFormat = new SimpleDateFormat("MM.dd HH:mm");
		}
		if (timeFormat == null) {
			timeFormat = new SimpleDateFormat("HH:mm");
		}
		CalendarEvent event = null;
		try {
			// A null result casts to null, and a non-event object throws and is caught. Either way
			// the views keep their current content. isSuccess and tag are not read.
			event = (CalendarEvent) result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (event != null && titleView != null && detailView != null
				&& timeRangeView != null) {
			// A title that is null or only whitespace hides the event rows and shows the
			// placeholder; the hidden title view keeps its old text.
			if (event.title != null
					&& event.title.trim().length() > 0) {
				titleView.setText(event.title);
				defaultText.setVisibility(GONE);
				titleView.setVisibility(VISIBLE);
				detailView.setVisibility(VISIBLE);
				timeRangeView.setVisibility(VISIBLE);
			} else {
				titleView.setVisibility(GONE);
				detailView.setVisibility(GONE);
				timeRangeView.setVisibility(GONE);
				defaultText.setVisibility(VISIBLE);
			}
			// The detail and time texts are set whichever branch ran above, even when their views
			// are hidden.
			if (event.detail != null
					&& event.detail.trim().length() > 0) {
				detailView.setText(event.detail);
			} else {
				detailView.setText("--");
			}
			// Both times must be positive. The start is shown as month.day hours:minutes and the
			// end as hours:minutes only, joined by " - "; if either time is 0 or less, "--" is
			// shown instead.
			if (event.startTime > 0 && event.endTime > 0) {
				timeRangeView.setText(dateFormat.format(new Date(
						event.startTime))
						+ " - "
						+ timeFormat.format(new Date(event.endTime)));
			} else {
				timeRangeView.setText("--");
			}
		}
	}
}
