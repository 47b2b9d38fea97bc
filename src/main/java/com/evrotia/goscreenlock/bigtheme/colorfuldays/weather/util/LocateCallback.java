package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import android.location.Location;
import android.os.Message;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.common.LanguageUtil;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.http.HttpRequest;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.http.QueryResult;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.location.LocationCallback;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.search.CityTask;

// 一步定位的回调: 失败进入下一步; 成功则向天气服务查位置所在城市, 交给 mHandler(2)
class LocateCallback extends LocationCallback
{
	final AddChinaCityActivity activity;
	final int provider;
	final int step;

	LocateCallback(AddChinaCityActivity activity, int provider, int step)
	{
		this.activity = activity;
		this.provider = provider;
		this.step = step;
	}

	@Override
	public void onLocationFailed(int code)
	{
		activity.advanceLocate(provider, step, code);
	}

	@Override
	public void onLocationFound(Location location)
	{
		final HttpRequest request = new HttpRequest("http://weather-api.example/weather/city/locate");
		request.addParam("lat", String.valueOf(location.getLatitude()));
		request.addParam("lng", String.valueOf(location.getLongitude()));
		request.prepare(activity, LanguageUtil.getLanguage(activity));
		new Thread()
		{
			public void run()
			{
				String body = request.send(new QueryResult());
				String[] f = body == null ? new String[0] : body.split("\n")[0].split("\\|");
				if (f.length != 5)
				{
					activity.mLocateHandler.sendEmptyMessage(5);
					return;
				}
				Message msg = new Message();
				msg.what = 2;
				msg.obj = CityTask.parseCity(f);
				activity.mHandler.sendMessage(msg);
			}
		}.start();
	}
}
