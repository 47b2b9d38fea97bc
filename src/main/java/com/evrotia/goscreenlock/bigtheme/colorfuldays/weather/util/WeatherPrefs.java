package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import android.content.Context;

/**
 * Weather settings (only the temperature unit here).
 */
public class WeatherPrefs
{
	/** 0 follows the locale, 2 is Celsius, anything else Fahrenheit. */
	public static int getTempUnit(Context context)
	{
		return context.getSharedPreferences("weather_prefs", Context.MODE_PRIVATE).getInt("temp_unit", 0);
	}
}
