/*
 * One locating attempt for AddChinaCityActivity. A failure passes provider, step and code to
 * advanceLocate, which chooses what follows. A found position goes to LocateListener.lookUpCity,
 * with mHandler for the city and mLocateHandler for failure.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import android.location.Location;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.location.LocationCallback;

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
		LocateListener.lookUpCity(activity, location, activity.mHandler, activity.mLocateHandler);
	}
}
