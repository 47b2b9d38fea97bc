/*
 * Callbacks a CityTask makes: onFetchStarted before the request, then one of failed, empty or
 * fetched, the last with the method the task was started with.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.search;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.model.CityResult;

/**
 * <br>类描述: 城市搜索回调(在主线程调用)
 */
public interface CityListCallback
{
	void onCitiesFetched(CityResult result, int method);

	void onFetchStarted();

	void onFetchFailed();

	void onFetchEmpty();
}
