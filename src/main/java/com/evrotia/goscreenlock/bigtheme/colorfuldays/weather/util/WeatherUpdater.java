/*
 * Fetches weather either by city id or by first locating the device, always on a new thread. It
 * reports through report: message 1 carries a WeatherInfo and message 2 a readable failure string.
 * WeatherHandler sends one request at a time and clears its updating flag on either reply. After
 * stop, replies are dropped and any LocationFinder is stopped.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.http.HttpRequest;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.http.QueryResult;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.location.LocationCallback;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.location.LocationFinder;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.model.City;

/**
 * <br>类描述: 从天气服务取一个城市或一个位置的天气, 结果以消息 1(WeatherInfo) 或 2(失败原因) 交给 handler
 */
public class WeatherUpdater
{
	private Context context;
	private Handler handler;
	private String language;
	private LocationFinder locationFinder;
	/**
	 * volatile because worker threads read it in report while stop sets it from the caller's
	 * thread.
	 */
	private volatile boolean stopped = false;

	public WeatherUpdater(Context context, Handler handler, String language)
	{
		this.context = context;
		this.handler = handler;
		this.language = language;
	}

	public void update(City city)
	{
		HttpRequest request = new HttpRequest("http://weather-api.example/weather/forecast");
		request.addParam("cityid", city.getId());
		fetch(request);
	}

	/** Locates, then fetches the weather of the located position. */
	public void updateByLocation()
	{
		// The LocationFinder is created on first use and kept, so stop can reach it later.
		if (locationFinder == null)
		{
			locationFinder = new LocationFinder(context, language);
		}
		locationFinder.find(0, 1, 15, new LocationCallback()
		{
			@Override
			public void onLocationFound(Location location)
			{
				HttpRequest request = new HttpRequest("http://weather-api.example/weather/forecast");
				request.addParam("lat", String.valueOf(location.getLatitude()));
				request.addParam("lng", String.valueOf(location.getLongitude()));
				fetch(request);
			}

			@Override
			public void onLocationFailed(int code)
			{
				// A failed locate reports the locate-failed text, so WeatherHandler retries it
				// like any other failure.
				report(2, context.getString(R.string.addcity_locate_failed));
			}
		});
	}

	private void fetch(final HttpRequest request)
	{
		request.prepare(context, language);
		new Thread()
		{
			public void run()
			{
				QueryResult result = new QueryResult();
				String body = request.send(result);
				// id|name|type|current|high|low
				String[] f = body == null ? new String[0] : body.split("\n")[0].split("\\|");
				// Example: a first line with six pipe-separated fields becomes a WeatherInfo,
				// while five fields or a null body is a failure. The status picks the text: 3
				// gives the network exception, 6 the timeout, and anything else the server error.
				if (f.length != 6)
				{
					int reason = result.getStatus() == 3 ? R.string.network_excepiton
							: result.getStatus() == 6 ? R.string.network_timeout : R.string.server_error_result;
					report(2, context.getString(reason));
					return;
				}
				WeatherInfo info = new WeatherInfo();
				info.setCityId(f[0]);
				info.setCityName(f[1]);
				info.setWeatherType(Integer.parseInt(f[2]));
				info.setCurrTemp(Float.parseFloat(f[3]));
				info.setHighTemp(Float.parseFloat(f[4]));
				info.setLowTemp(Float.parseFloat(f[5]));
				info.setBuildTime(System.currentTimeMillis());
				report(1, info);
			}
		}.start();
	}

	private void report(int what, Object obj)
	{
		if (!stopped)
		{
			handler.obtainMessage(what, obj).sendToTarget();
		}
	}

	public void stop()
	{
		stopped = true;
		if (locationFinder != null)
		{
			locationFinder.stop();
		}
	}
}
