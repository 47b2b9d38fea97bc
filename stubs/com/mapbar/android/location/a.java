package com.mapbar.android.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * Stand-in for the Mapbar location SDK's client class (com.mapbar.android.location.a), which is
 * not available here. Only the members CellIdLocator calls, handing on to Android's
 * LocationManager (network provider).
 */
public class a
{
	private LocationManager manager;
	private LocationListener listener;

	public a(Context context)
	{
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** Sets the listener that gets the fix. */
	public void a(LocationListener listener)
	{
		this.listener = listener;
	}

	/** Starts locating. */
	public void a()
	{
		manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener,
				Looper.getMainLooper());
	}

	/** Stops locating. */
	public void c()
	{
		manager.removeUpdates(listener);
	}

	/** Releases the listener. */
	public void b()
	{
		listener = null;
	}
}
