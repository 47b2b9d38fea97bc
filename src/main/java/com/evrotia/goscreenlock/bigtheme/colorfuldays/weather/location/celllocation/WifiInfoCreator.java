/*
 * Parcelable creator for WifiInfo: the untyped methods delegate to typed ones that build a
 * WifiInfo from a Parcel or allocate a WifiInfo array of the given size.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.location.celllocation;

import android.os.Parcel;
import android.os.Parcelable;

class WifiInfoCreator
	implements Parcelable.Creator
{

	public Object createFromParcel(Parcel parcel)
	{
		return readWifiInfo(parcel);
	}

	public Object[] newArray(int size)
	{
		return newWifiInfoArray(size);
	}

	public WifiInfo readWifiInfo(Parcel parcel)
	{
		return new WifiInfo(parcel);
	}

	public WifiInfo[] newWifiInfoArray(int size)
	{
		return new WifiInfo[size];
	}

	WifiInfoCreator()
	{
	}
}
