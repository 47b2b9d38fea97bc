/*
 * Caches weather rows through DatabaseContentProvider's URIs. saveWeather clears the rows and then
 * inserts the given WeatherInfo. loadWeather reads the first row back into a new WeatherInfo, or
 * returns null when there is no row or no cursor.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * <br>类描述:天气数据库保存类
 */
public class WeatherStore
{
	private Context context = null;

	public WeatherStore(Context context)
	{
		this.context = context;
	}
	
	private int deleteAll()
	{
		return context.getContentResolver().delete(DatabaseContentProvider.deleteUri, null, null);
	}
	public boolean saveWeather(WeatherInfo weatherInfo)
	{
		if (weatherInfo == null)
		{
			return false;
		}
		else
		{
			// Existing rows are removed through deleteUri with no selection before inserting, so
			// this save replaces the earlier ones.
			deleteAll();
			ContentValues contentValues = new ContentValues();
			contentValues.put("city_id", weatherInfo.getCityId());
			contentValues.put("city_name", weatherInfo.getCityName());
			
			contentValues.put("weather_type", weatherInfo.getWeatherType());
			contentValues.put("weather_curr_t", weatherInfo.getCurrTemp());
			contentValues.put("weather_high_t", weatherInfo.getHighTemp());
			contentValues.put("weather_low_t", weatherInfo.getLowTemp());
			
			contentValues.put("weather_build_time", weatherInfo.getBuildTime());
			context.getContentResolver().insert(DatabaseContentProvider.insertUri, contentValues);
			// true means only that the insert was issued; the Uri the insert returns is not
			// checked.
			return true;
		}
	}

	public WeatherInfo loadWeather()
	{
		WeatherInfo weatherInfo = null;
		Cursor cursor = context.getContentResolver().query(DatabaseContentProvider.queryUri, null, null, null, null);
		if (cursor != null)
		{
			// Only the first row is read; any later rows are ignored.
			if (cursor.moveToNext())
			{
				weatherInfo = new WeatherInfo();
				
				// Columns are looked up by the names WeatherDatabaseHelper creates for
				// tb_weather_info.
				weatherInfo.setCityId(cursor.getString(cursor.getColumnIndex("city_id")));
				weatherInfo.setCityName(cursor.getString(cursor.getColumnIndex("city_name")));
				
				weatherInfo.setWeatherType(cursor.getInt(cursor.getColumnIndex("weather_type")));
				weatherInfo.setCurrTemp(cursor.getFloat(cursor.getColumnIndex("weather_curr_t")));
				weatherInfo.setHighTemp(cursor.getFloat(cursor.getColumnIndex("weather_high_t")));
				weatherInfo.setLowTemp(cursor.getFloat(cursor.getColumnIndex("weather_low_t")));
				weatherInfo.setBuildTime(cursor.getLong(cursor.getColumnIndex("weather_build_time")));			
			}
			cursor.close();
		}
		return weatherInfo;
	}
	
	
}
