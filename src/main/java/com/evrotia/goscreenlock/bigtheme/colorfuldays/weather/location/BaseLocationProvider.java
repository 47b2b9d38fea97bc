/*
 * Base for the location methods that LocationFinder drives: a subclass starts a request in
 * requestLocation, reports through the LocationCallback, and stops in cancel, which LocationFinder
 * calls on timeout or before a new request.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.location;

import android.content.Context;

/**
 * <br>类描述: 定位方式的基类
 */
public abstract class BaseLocationProvider
{
	protected Context context;
	protected LocationFinder locationFinder;

	public BaseLocationProvider(Context context, LocationFinder locationFinder)
	{
		this.context = context;
		this.locationFinder = locationFinder;
	}

	public abstract void cancel();

	/** Returns false when the request could not start. */
	public abstract boolean requestLocation(int mode, LocationCallback callback);
}
