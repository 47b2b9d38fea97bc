/*
 * Network-based location provider. requestLocation checks the network and then cell-location
 * availability, reporting failure code 7 or 5 through the callback, and otherwise starts a lazily
 * created client with this object as its LocationListener. onLocationChanged reports the found
 * location, or failure 5 for null, unless cancel() has run. finishRequest on the shared
 * LocationFinder is called before each report to the callback.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.location.celllocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.common.LanguageUtil;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.location.BaseLocationProvider;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.location.LocationCallback;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.location.LocationFinder;

public class CellIdLocator extends BaseLocationProvider implements LocationListener
{
	/**
	 * Set by cancel(); once true, onLocationChanged stops calling the callback and finishRequest
	 * but still runs the client's c() and b().
	 */
	private boolean cancelled;
	private LocationCallback callback;
	private com.mapbar.android.location.a locationClient;
	
	public CellIdLocator(Context context, LocationFinder locationFinder)
	{
		super(context, locationFinder);
		this.cancelled = false;
	}
	
	@Override
	public void cancel()
	{
		this.cancelled = true;
	}
	
	@Override
	public boolean requestLocation(int mode, LocationCallback callback)
	{
		// Returns false only when the network check fails; a cell-location failure still returns
		// true because it is reported through the callback.
		boolean started = false;
		this.callback = callback;
		
		if (!LanguageUtil.isNetworkAvailable(this.context))
		{
			this.locationFinder.finishRequest();
			this.callback.onLocationFailed(7);
			return started;
		}
		
		started = true;
		// Mode 3 tags the callback with locate type 5 and mode 2 with type 6; any other mode
		// leaves the type unchanged.
		if (mode == 3)
		{
			this.callback.setLocateType(5);
		}
		else
			if (mode == 2)
			{
				this.callback.setLocateType(6);
			}
		
		if (LanguageUtil.isCellLocationAvailable(this.context))
		{
			startMapbarLocating();
		}
		else
		{
			this.locationFinder.finishRequest();
			this.callback.onLocationFailed(5);
		}
		
		return started;
	}
	
	private void startMapbarLocating()
	{
		// Created on the first request and reused by later ones; this listener is handed to it
		// before a() runs.
		if (this.locationClient == null)
		{
			this.locationClient = new com.mapbar.android.location.a(this.context);
		}
		
		this.locationClient.a(this);
		this.locationClient.a();
	}
	
	public void onLocationChanged(Location location)
	{
		if (!this.cancelled)
		{
			this.locationFinder.finishRequest();
			if (location != null)
			{
				this.callback.onLocationFound(location);
			}
			else
			{
				this.callback.onLocationFailed(5);
			}
		}
		// Runs whether or not the request was cancelled, and after the callback has been told.
		this.locationClient.c();
		this.locationClient.b();
	}
	
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}
	
	public void onProviderEnabled(String provider)
	{
	}
	
	public void onProviderDisabled(String provider)
	{
	}
}
