/*
 * Background service that schedules weather refreshes and broadcasts the results. onCreate
 * registers a receiver for the refresh action and prepares a WeatherHandler, a Timer and a
 * WeatherTimerTask. onStartCommand builds the WeatherUpdater and WeatherStore on first use, loads
 * the cached weather and schedules the task hourly, with a first delay counted from the cache's
 * build time. onDestroy sets destroyed, unregisters the receiver, cancels the timer and task and
 * stops the updater.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.common.LanguageUtil;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.model.City;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <br>类描述:天气服务
 */
public class WeatherService extends Service
{
	Handler handler;		
	private BroadcastReceiver weatherReflushReceiver;
	
	Timer timer;
	TimerTask timerTask;
	
	City currentCity;
	WeatherUpdater weatherUpdater;
	WeatherStore weatherStore = null;
	
	WeatherInfo cachedWeather;
	/**
	 * Refresh period in milliseconds: 60 × 60 × 1000 = 3,600,000, one hour.
	 */
	final int updateInterval = 60 * 60 * 1000;
	final int retryInterval = 15 * 60 * 1000;
	final int retryMinutes = 15;
	
	boolean useLocation = true;
	boolean firstRun = true;
	boolean destroyed = false;
	int failCount = 0;

	boolean updating = false;
	
	@Override
	public void onCreate()
	{
		registerReflushReceiver();
		handler = new WeatherHandler(this);
		timer = new Timer();
		timerTask = new WeatherTimerTask(this);
	}
	
	@Override
	public void onDestroy()
	{
		try
		{
			destroyed = true;
			unregisterReflushReceiver();
			if (timer != null)
			{
				timer.cancel();
				timer = null;
			}	
			if (timerTask != null)
			{
				timerTask.cancel();
				timerTask = null;
			}
			if (weatherUpdater != null)
			{
				weatherUpdater.stop();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent != null)
		{
			
			if (weatherUpdater == null)
			{
				Resources res = getResources();
				String language = res.getString(R.string.weather_language);
				// A weather_language resource that is empty, blank or "default" falls back to
				// LanguageUtil's language for this context.
				if (language == null || language.trim().length() <= 0 || language.equalsIgnoreCase("default"))
				{
					language = LanguageUtil.getLanguage(this);
				}
				weatherUpdater = new WeatherUpdater(this, handler, language);
			}
			if (weatherStore == null)
			{
				weatherStore = new WeatherStore(this);
			}
			
			cachedWeather = weatherStore.loadWeather();
			long delay = 0;
			if (cachedWeather != null)
			{
				// The first run waits out the rest of the hour since the cache was built; a cache
				// 40 minutes old gives 3,600,000 − 2,400,000 = 1,200,000 ms, and a cache older
				// than an hour runs at once.
				delay = updateInterval - (System.currentTimeMillis() - cachedWeather.getBuildTime());
				if (delay < 0)
				{
					delay = 0;
				}
			}
			
			currentCity = WeatherPrefs.getCurrentCity(this);
			useLocation = WeatherPrefs.getUseLocationFlag(this) == 1;
			if (!useLocation)
			{
				// With a fixed city, a missing cache or a cache for another city sends message 256
				// and pushes the first timed run a full hour out.
				if (cachedWeather == null || (currentCity != null && !currentCity.getId().equalsIgnoreCase(cachedWeather.getCityId())))
				{
					if (handler != null)
					{
						handler.sendEmptyMessage(256);
					}
					delay = updateInterval;
				}
			} 
			else if (useLocation && cachedWeather != null)
			{
			}
			
			// In location mode with at least one saved city, message 512 is sent.
			if (useLocation && WeatherPrefs.getCityCount(this) > 0)
			{
				if (handler != null)
				{
					handler.sendEmptyMessage(512);
				}
			}
			else if (useLocation && WeatherPrefs.getCityCount(this) <= 0)
			{
			}
			
			try
			{
				// A TimerTask can be scheduled only once, so a repeated start command throws here;
				// the exception is printed and the existing schedule stays.
				timer.schedule(timerTask, delay, updateInterval);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// START_NOT_STICKY: the system does not recreate the service after killing it unless a new
		// start request arrives.
		return START_NOT_STICKY;
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	final void broadcastWeather(boolean issucced, String msg, String cityname, int type, float curr, float high, float low)
	{
		Intent intent = new Intent("com.evrotia.goscreenlock.bigtheme.colorfuldays.weatherdfilter");
		Bundle b = new Bundle();
		b.putBoolean("issucced", issucced);
		b.putString("msg", msg);
		b.putString("cityname", cityname);
		b.putInt("type", type);
		b.putFloat("curr", curr);
		b.putFloat("high", high);
		b.putFloat("low", low);
		intent.putExtras(b);
		sendBroadcast(intent);
	}
	
	private void registerReflushReceiver()
	{
		if(weatherReflushReceiver==null)
		{
			weatherReflushReceiver = new WeatherReflushReceiver(this);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.evrotia.goscreenlock.bigtheme.colorfuldays.weatherreflush");
		registerReceiver(weatherReflushReceiver, filter);
	}
	
	private void unregisterReflushReceiver()
	{
		unregisterReceiver(weatherReflushReceiver);
	}
}
