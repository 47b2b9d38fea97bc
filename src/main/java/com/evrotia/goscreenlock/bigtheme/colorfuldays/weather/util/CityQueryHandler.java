/*
 * Adds a chosen city for BrowseCityActivity in two asynchronous ContentResolver steps: a query
 * with token 1 checks whether the city is already stored, and if not, an insert with token 2
 * writes its id and name. The City travels as the cookie through both steps. The activity's adding
 * flag is cleared wherever the flow ends, and after the insert the city is saved in WeatherPrefs
 * and the activity finishes.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.model.City;

// 异步查询城市handler
class CityQueryHandler extends AsyncQueryHandler
{
	final BrowseCityActivity activity;

	public CityQueryHandler(BrowseCityActivity activity, ContentResolver cr)
	{
		super(cr);
		this.activity = activity;
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor)
	{
		super.onQueryComplete(token, cookie, cursor);
		switch (token)
		{
			case 1:
			{
				City city = (City) cookie;
				// A null cursor skips to the end of the case, clearing adding without inserting.
				if (cursor != null)
				{
					try
					{
						if (cursor.getCount() > 0)
						{
							Toast.makeText(activity, R.string.cityexists, Toast.LENGTH_SHORT).show();
							activity.adding = false;
						}
					} catch (Exception e)
					{
						e.printStackTrace();
						activity.adding = false;
					} finally
					{
						cursor.close();
					}
					// adding is still true only if the cursor was empty and reading it did not
					// throw.
					if (activity.adding)
					{
						// 存入缓存表, 其天气由天气服务随后取得
						ContentValues values = new ContentValues();
						values.put("city_id", city.getId());
						values.put("city_name", city.getName());
						startInsert(2, city, DatabaseContentProvider.insertUri, values);
					}
					break;
				}
				activity.adding = false;
				break;
			}
			default:
				break;
		}
	}

	@Override
	protected void onInsertComplete(int token, Object cookie, Uri uri)
	{
		super.onInsertComplete(token, cookie, uri);
		// 显示插入城市成功
		activity.adding = false;
		City city = (City) cookie;
		WeatherPrefs.saveCity(activity, city);
		String notice = activity.getString(R.string.add_city_successfully, city.getName());
		Toast.makeText(activity, notice, Toast.LENGTH_SHORT).show();
		// The caller receives RESULT_CANCELED with an empty intent; the new city is handed on
		// through WeatherPrefs.saveCity above.
		activity.setResult(Activity.RESULT_CANCELED, new Intent());
		activity.finish();

	}

}
