/*
 * Turns each CityListCallback event for AddCityActivity into a message on resultHandler, so the
 * work happens on that handler's thread whichever thread calls back. Only onCitiesFetched carries
 * data, the CityResult; its method argument is dropped.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import android.os.Message;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.model.CityResult;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.search.CityListCallback;

// 城市搜索回调, 转成 resultHandler 的消息: 1 失败, 2 结果, 3 无结果, 4 开始
class SearchListener implements CityListCallback
{
	final AddCityActivity activity;

	SearchListener(AddCityActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCitiesFetched(CityResult result, int method)
	{
		Message msg = new Message();
		msg.what = 2;
		msg.obj = result;
		activity.resultHandler.sendMessage(msg);
	}

	@Override
	public void onFetchStarted()
	{
		activity.resultHandler.sendEmptyMessage(4);
	}

	@Override
	public void onFetchFailed()
	{
		activity.resultHandler.sendEmptyMessage(1);
	}

	@Override
	public void onFetchEmpty()
	{
		activity.resultHandler.sendEmptyMessage(3);
	}
}
