/*
 * Turns city-search callbacks into message codes posted to the AddChinaCityActivity's mHandler, so
 * the activity reacts on its handler's thread: 4 when a fetch starts, 2 with the CityResult as obj
 * when cities come back, 3 when nothing is found, and 1 on failure.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import android.os.Message;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.search.CityListCallback;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.model.CityResult;

// 国内城市查询回调
class ChinaCityListener implements CityListCallback
{
	/**
	 * Forwards each fetch outcome to the activity's mHandler as a message code.
	 */
	final AddChinaCityActivity activity;

	ChinaCityListener(AddChinaCityActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCitiesFetched(CityResult result, int method)
	{
		// An empty city list is reported with code 3, the same code onFetchEmpty sends; the method
		// argument plays no part.
		boolean hasCities = result.getCities().isEmpty() ? false : true;
		if (hasCities)
		{
			Message msg = new Message();
			msg.what = 2;
			msg.obj = result;
			activity.mHandler.sendMessage(msg);
		} else
		{
			activity.mHandler.sendEmptyMessage(3);
		}
	}

	@Override
	public void onFetchStarted()
	{
		activity.mHandler.sendEmptyMessage(4);
	}

	@Override
	public void onFetchFailed()
	{
		activity.mHandler.sendEmptyMessage(1);
	}

	@Override
	public void onFetchEmpty()
	{
		activity.mHandler.sendEmptyMessage(3);
	}


}
