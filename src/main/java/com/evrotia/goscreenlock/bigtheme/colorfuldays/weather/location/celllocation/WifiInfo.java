/*
 * Parcelable holder for one string, written as a single parcel string and read back by the
 * package-private Parcel constructor that CREATOR calls.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.location.celllocation;

import android.os.Parcel;
import android.os.Parcelable;

public class WifiInfo implements Parcelable
{

	public static final Parcelable.Creator CREATOR = new WifiInfoCreator();
	String text;

	public WifiInfo()
	{
	}

	WifiInfo(Parcel parcel)
	{
		text = parcel.readString();
	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel parcel, int flags)
	{
		parcel.writeString(text);
	}

}
