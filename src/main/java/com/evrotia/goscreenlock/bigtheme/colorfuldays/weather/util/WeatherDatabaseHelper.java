/*
 * Creates and upgrades the SQLite file holding the tb_weather_info table at schema version 1. Each
 * row has an autoincrement _id, a city id and name, an integer weather type, three float
 * temperatures and a build time. An upgrade drops the table and recreates it, discarding the
 * stored rows.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * <br>类描述: 天气数据库
 */
public class WeatherDatabaseHelper extends SQLiteOpenHelper
{
	public WeatherDatabaseHelper(Context context)
	{
		super(context, "qcystarry.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// An SQLException from the CREATE statement is printed and swallowed, so onCreate returns
		// normally even if the table was not made.
		try
		{
			StringBuilder weatherBuilder = new StringBuilder();
			weatherBuilder.append("CREATE TABLE IF NOT EXISTS ");
			weatherBuilder.append("tb_weather_info");
			weatherBuilder.append("(");
			weatherBuilder.append("_id");
			weatherBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
			weatherBuilder.append("city_id");
			weatherBuilder.append(" TEXT,");
			weatherBuilder.append("city_name");
			weatherBuilder.append(" TEXT,");		
			
			weatherBuilder.append("weather_type");
			weatherBuilder.append(" INTEGER,");
			weatherBuilder.append("weather_curr_t");
			weatherBuilder.append(" FLOAT,");
			weatherBuilder.append("weather_high_t");
			weatherBuilder.append(" FLOAT,");
			weatherBuilder.append("weather_low_t");
			weatherBuilder.append(" FLOAT,");
			weatherBuilder.append("weather_build_time");
			// SQLite gives the type name LONG numeric affinity, so millisecond times are stored as
			// integers.
			weatherBuilder.append(" LONG");
			weatherBuilder.append(");");
			
			db.execSQL(weatherBuilder.toString());
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		db.execSQL("DROP TABLE IF EXISTS " + "tb_weather_info");
		onCreate(db);
	}

}
