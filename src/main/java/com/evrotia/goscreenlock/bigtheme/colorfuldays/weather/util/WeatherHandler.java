/*
 * Runs WeatherService's refresh work on the handler's thread. Requests 256 and 512 start an update
 * only when none is running, and either reply from the updater clears the updating flag. Success
 * caches, stores and broadcasts the weather and resets failCount. Failure broadcasts the reason
 * with fixed figures and queues another request after retryInterval. Once the service is
 * destroyed, nothing is handled.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import android.os.Handler;
import android.os.Message;

// 天气服务的消息: 256 刷新所存城市, 512 定位后刷新; WeatherUpdater 回报 1 成功(WeatherInfo), 2 失败(原因)
class WeatherHandler extends Handler
{
	final WeatherService service;

	WeatherHandler(WeatherService service)
	{
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (service.destroyed)
		{
			return;
		}
		switch (msg.what)
		{
			case 256:
				// Without a saved city, a 256 request does nothing and updating stays false.
				if (!service.updating && service.currentCity != null)
				{
					service.updating = true;
					service.weatherUpdater.update(service.currentCity);
				}
				break;
			case 512:
				if (!service.updating)
				{
					service.updating = true;
					service.weatherUpdater.updateByLocation();
				}
				break;
			case 1:
			{
				WeatherInfo info = (WeatherInfo) msg.obj;
				service.updating = false;
				service.firstRun = false;
				service.failCount = 0;
				service.cachedWeather = info;
				service.weatherStore.saveWeather(info);
				service.broadcastWeather(true, "", info.getCityName(), info.getWeatherType(), info.getCurrTemp(),
						info.getHighTemp(), info.getLowTemp());
				break;
			}
			case 2:
				// 失败后 retryInterval 重试
				service.updating = false;
				service.failCount++;
				service.broadcastWeather(false, (String) msg.obj,
						service.currentCity == null ? null : service.currentCity.getName(), 0, 10000, 10000, 10000);
				sendEmptyMessageDelayed(service.useLocation ? 512 : 256, service.retryInterval);
				break;
			default:
				break;
		}
	}
}
