/*
 * Reloads the saved city into WeatherService before asking its handler for a refresh, so a 256
 * request uses the new city; while an update is already running, the request is ignored.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// 收到 weatherreflush 立即刷新天气
class WeatherReflushReceiver extends BroadcastReceiver
{
	final WeatherService service;

	WeatherReflushReceiver(WeatherService service)
	{
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		service.currentCity = WeatherPrefs.getCurrentCity(context);
		service.handler.sendEmptyMessage(service.useLocation ? 512 : 256);
	}
}
