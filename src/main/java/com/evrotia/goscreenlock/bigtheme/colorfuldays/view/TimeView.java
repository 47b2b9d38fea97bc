/*
 * Shows a clock as a row of six images, each drawable chosen by name from a theme prefix, a suffix
 * and the character at a fixed position of a formatted time string. The constructor builds the row
 * once. showTime then reads positions 0-1 as hour digits, 3-4 as minute digits and the presence of
 * position 2 as the separator, and searches the whole string for an AM/PM marker, swapping images
 * in place. Strings shaped like the two patterns in timeFormats fit these positions.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.util.AppUtil;

public class TimeView extends LinearLayout {
	private Context context;

	private ImageView hourTens;
	private ImageView hourOnes;

	private ImageView colon;

	private ImageView minuteTens;

	private ImageView minuteOnes;

	private ImageView amPm;

	/**
	 * Read once at construction, so a locale change needs a new view before it switches between
	 * the _cn and plain AM/PM drawables.
	 */
	private boolean chineseLocale = false;

	/**
	 * The 12-hour pattern yields strings like "09:45 AM", which reach the AM/PM branch; the
	 * five-character 24-hour pattern always hides the marker.
	 */
	public static String[] timeFormats = { "hh:mm a", "kk:mm" };

	private String themePrefix;

	public TimeView(Context context, String themePrefix) {
		super(context);

		this.context = context;
		chineseLocale = AppUtil.isChineseLocale(context);
		this.themePrefix = themePrefix;

		setOrientation(HORIZONTAL);
		setGravity(Gravity.LEFT);

		hourTens = new ImageView(this.context);
		hourTens.setScaleType(ScaleType.FIT_XY);
		addView(hourTens);
		hourOnes = new ImageView(this.context);
		hourOnes.setScaleType(ScaleType.FIT_XY);
		addView(hourOnes);

		colon = new ImageView(this.context);
		colon.setScaleType(ScaleType.FIT_XY);
		addView(colon);

		minuteTens = new ImageView(this.context);
		minuteTens.setScaleType(ScaleType.FIT_XY);
		addView(minuteTens);
		minuteOnes = new ImageView(this.context);
		minuteOnes.setScaleType(ScaleType.FIT_XY);
		addView(minuteOnes);

		amPm = new ImageView(this.context);
		amPm.setScaleType(ScaleType.FIT_XY);
		addView(amPm);

		// One LayoutParams instance is shared by all six children, so changing it later affects
		// every one of them.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		if (hourTens != null) {
			hourTens.setLayoutParams(params);
		}
		if (hourOnes != null) {
			hourOnes.setLayoutParams(params);
		}
		if (colon != null) {
			colon.setLayoutParams(params);
		}
		if (minuteTens != null) {
			minuteTens.setLayoutParams(params);
		}
		if (minuteOnes != null) {
			minuteOnes.setLayoutParams(params);
		}
		if (amPm != null) {
			amPm.setLayoutParams(params);
		}
	}

	public void showTime(String time) {
		if (time != null) {
			try {
				if (time.length() >= 1) {
					// Subtracting '0' turns a digit character into its value, so for prefix p and
					// "09:45 AM" the images are p_0, p_9, p_dot, p_4, p_5 and p_am.
					int tens = time.charAt(0) - '0';
					if (hourTens != null) {
						hourTens.setImageResource(AppUtil.getDrawableId(context, new StringBuilder(
								String.valueOf(themePrefix)).append("_").append(tens).toString()));
					}
				}
				// Each digit image is set only when the string reaches its position, so a short
				// string leaves later digit images showing what an earlier call put there.
				if (time.length() >= 2) {
					int ones = time.charAt(1) - '0';
					if (hourOnes != null) {
						hourOnes.setImageResource(AppUtil.getDrawableId(context, new StringBuilder(
								String.valueOf(themePrefix)).append("_").append(ones).toString()));
					}
				}
				if (time.length() >= 3) {
					if (colon != null) {
						colon.setImageResource(AppUtil.getDrawableId(context, new StringBuilder(String.valueOf(themePrefix))
								.append("_dot").toString()));
					}
				}
				if (time.length() >= 4) {
					int tens = time.charAt(3) - '0';
					if (minuteTens != null) {
						minuteTens.setImageResource(AppUtil.getDrawableId(context, new StringBuilder(
								String.valueOf(themePrefix)).append("_").append(tens).toString()));
					}
				}
				if (time.length() >= 5) {
					int ones = time.charAt(4) - '0';
					if (minuteOnes != null) {
						minuteOnes.setImageResource(AppUtil.getDrawableId(context, new StringBuilder(
								String.valueOf(themePrefix)).append("_").append(ones).toString()));
					}
				}
				if (time.length() >= 6) {
					if (amPm != null) {
						// Checked on the lowercased string, so "AM" and "am" both match; AM is
						// tested before PM.
						if (time.toLowerCase().contains("am")) {
							if (chineseLocale) {
								amPm.setImageResource(AppUtil.getDrawableId(context, new StringBuilder(
										String.valueOf(themePrefix)).append("_am_cn").toString()));
							} else {
								amPm.setImageResource(AppUtil.getDrawableId(context, new StringBuilder(
										String.valueOf(themePrefix)).append("_am").toString()));
							}

							amPm.setVisibility(View.VISIBLE);
						} else if (time.toLowerCase().contains("pm")) {
							if (chineseLocale) {
								amPm.setImageResource(AppUtil.getDrawableId(context, new StringBuilder(
										String.valueOf(themePrefix)).append("_pm_cn").toString()));
							} else {
								amPm.setImageResource(AppUtil.getDrawableId(context, new StringBuilder(
										String.valueOf(themePrefix)).append("_pm").toString()));
							}

							amPm.setVisibility(View.VISIBLE);
						} else {
							// INVISIBLE rather than GONE keeps the marker's space, so the digits
							// do not shift when it hides.
							amPm.setVisibility(View.INVISIBLE);
						}
					}
				} else {
					amPm.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
				// A failure in any image lookup is printed and skips the remaining parts of this
				// update.
				e.printStackTrace();
			}
		}
	}

}
