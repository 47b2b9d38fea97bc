/*
 * One locating attempt for AddCityActivity. On failure, the provider, step and failure code go to
 * advanceStep, which decides the next attempt. On success, the position is turned into a city by
 * the static lookUpCity, which serves both add-city screens: it sends the request on a new thread
 * and reports through the two handlers it is given.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Message;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.common.LanguageUtil;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.http.HttpRequest;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.http.QueryResult;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.location.LocationCallback;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.search.CityTask;

// 一步定位的回调: 失败进入下一步; 成功则向天气服务查位置所在城市, 交给 resultHandler(2)
class LocateListener extends LocationCallback
{
	final AddCityActivity activity;
	final int provider;
	final int step;

	LocateListener(AddCityActivity activity, int provider, int step)
	{
		this.activity = activity;
		this.provider = provider;
		this.step = step;
	}

	@Override
	public void onLocationFailed(int code)
	{
		activity.advanceStep(provider, step, code);
	}

	@Override
	public void onLocationFound(Location location)
	{
		lookUpCity(activity, location, activity.resultHandler, activity.stepHandler);
	}

	/** 向天气服务查位置所在城市: 找到则 result(2, City), 否则 failed(5) */
	static void lookUpCity(Context context, Location location, final Handler result, final Handler failed)
	{
		final HttpRequest request = new HttpRequest("http://weather-api.example/weather/city/locate");
		request.addParam("lat", String.valueOf(location.getLatitude()));
		request.addParam("lng", String.valueOf(location.getLongitude()));
		request.prepare(context, LanguageUtil.getLanguage(context));
		new Thread()
		{
			public void run()
			{
				String body = request.send(new QueryResult());
				// Only the first line of the reply counts, split on the pipe character, and a null
				// body becomes an empty array that fails the check. Because split drops trailing
				// empty fields, a line such as a|b|c|d| yields four fields and also fails.
				String[] f = body == null ? new String[0] : body.split("\n")[0].split("\\|");
				if (f.length != 5)
				{
					failed.sendEmptyMessage(5);
					return;
				}
				Message msg = new Message();
				msg.what = 2;
				msg.obj = CityTask.parseCity(f);
				result.sendMessage(msg);
			}
		}.start();
	}
}
