/*
 * Reads and writes weather settings in the private weather_prefs SharedPreferences; unset integer
 * keys read as 0. getCurrentCity rebuilds a City only when city_id is stored, so null means no
 * city was chosen, while the other fields may still come back null. saveCity is the one writer
 * here and links the add-city screens to WeatherService.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.model.City;

/**
 * <br>类描述: 天气设置(当前城市, 定位开关, 城市数, 温度单位)
 */
public class WeatherPrefs
{
	public static final String PREFS = "weather_prefs";

	private static SharedPreferences prefs(Context context)
	{
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** 0 follows the locale, 2 is Celsius, anything else Fahrenheit. */
	public static int getTempUnit(Context context)
	{
		return prefs(context).getInt("temp_unit", 0);
	}

	/** 1 means the weather follows the located position. */
	public static int getUseLocationFlag(Context context)
	{
		return prefs(context).getInt("use_location", 0);
	}

	public static int getCityCount(Context context)
	{
		return prefs(context).getInt("city_count", 0);
	}

	public static City getCurrentCity(Context context)
	{
		SharedPreferences sp = prefs(context);
		String id = sp.getString("city_id", null);
		if (id == null)
		{
			return null;
		}
		return new City(id, sp.getString("city_name", null), sp.getString("city_state", null),
				sp.getString("city_country", null), sp.getString("city_timezone", null),
				sp.getString("city_display", null));
	}

	/**
	 * Saves the city as the current one. Its cached weather is stale: the service is started (a
	 * new one sees the cache is for another city) and a running one is sent the refresh.
	 */
	public static void saveCity(Context context, City city)
	{
		// commit writes synchronously before the service starts and the refresh broadcast goes
		// out, so readers of these prefs see the new city; city_count is always set to 1.
		prefs(context).edit().putString("city_id", city.getId()).putString("city_name", city.getName())
				.putString("city_state", city.getState()).putString("city_country", city.getCountry())
				.putString("city_timezone", city.getTimeZone()).putString("city_display", city.getDisplay())
				.putInt("city_count", 1).commit();
		context.startService(new Intent(context, WeatherService.class));
		// WeatherReflushReceiver reacts to this action by reloading the city and requesting a
		// refresh.
		context.sendBroadcast(new Intent("com.evrotia.goscreenlock.bigtheme.colorfuldays.weatherreflush"));
	}
}
