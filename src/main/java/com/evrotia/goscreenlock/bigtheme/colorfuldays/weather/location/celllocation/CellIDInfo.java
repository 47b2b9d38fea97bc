/*
 * Parcelable holder of one cell tower's id, area code, country code and network code.
 * writeToParcel and the Parcel constructor must keep the same order, two ints then two strings, or
 * the values land in the wrong fields. CREATOR is what Android looks up to rebuild instances from
 * a parcel.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.location.celllocation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Cell tower data; the parcel holds the four values in field order.
 */
public class CellIDInfo implements Parcelable
{

	public static final Parcelable.Creator CREATOR = new CellIDInfoCreator();
	int cellId;
	int locationAreaCode;
	String mobileCountryCode;
	String mobileNetworkCode;

	CellIDInfo(Parcel parcel)
	{
		cellId = parcel.readInt();
		locationAreaCode = parcel.readInt();
		mobileCountryCode = parcel.readString();
		mobileNetworkCode = parcel.readString();
	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel parcel, int flags)
	{
		parcel.writeInt(cellId);
		parcel.writeInt(locationAreaCode);
		parcel.writeString(mobileCountryCode);
		parcel.writeString(mobileNetworkCode);
	}

}
