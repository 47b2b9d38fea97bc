/*
 * Runs on the Timer's thread and only posts a message, leaving all service state to the handler's
 * thread.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import java.util.TimerTask;

// 每小时一次, 按是否定位发送 512 或 256
class WeatherTimerTask extends TimerTask
{
	final WeatherService service;

	WeatherTimerTask(WeatherService service)
	{
		this.service = service;
	}

	@Override
	public void run()
	{
		service.handler.sendEmptyMessage(service.useLocation ? 512 : 256);
	}
}
