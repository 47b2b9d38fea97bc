/*
 * Runs one location request at a time on a CellIdLocator and guards it with a timeout posted to a
 * main-thread handler. find first stops any earlier request, then arms the timeout and starts the
 * new one. If the timeout fires, it cancels the locator, clears itself and reports failure 6.
 * finishRequest removes the pending timeout, so a result reported after that call is not followed
 * by a failure 6.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.location.celllocation.CellIdLocator;

/**
 * <br>类描述: 定位. 一次只有一个请求; 超时未结束的请求以失败码6报告
 */
public class LocationFinder
{
	private Context context;
	private BaseLocationProvider provider;
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable timeoutTask;

	public LocationFinder(Context context, String language)
	{
		this.context = context;
	}

	/**
	 * Starts one locate step; the previous request is cancelled. provider is the caller's last
	 * working provider, step the request mode (1-3), timeout in seconds.
	 */
	public void find(int provider, int step, int timeout, final LocationCallback callback)
	{
		stop();
		final BaseLocationProvider locator = new CellIdLocator(context, this);
		this.provider = locator;
		// Posted before the request, since a failure reported at once may already start the next
		// step, whose own stop() removes this one.
		timeoutTask = new Runnable()
		{
			public void run()
			{
				locator.cancel();
				finishRequest();
				callback.onLocationFailed(6);
			}
		};
		// timeout is in seconds, so 30 gives 30000 ms; the long multiplier keeps large values from
		// overflowing int.
		handler.postDelayed(timeoutTask, timeout * 1000L);
		locator.requestLocation(step, callback);
	}

	public void stop()
	{
		if (provider != null)
		{
			provider.cancel();
			provider = null;
		}
		finishRequest();
	}

	/** Ends the current request's timeout. */
	public void finishRequest()
	{
		// The null check makes repeated calls harmless, since stop calls this even when no request
		// is pending.
		if (timeoutTask != null)
		{
			handler.removeCallbacks(timeoutTask);
			timeoutTask = null;
		}
	}
}
