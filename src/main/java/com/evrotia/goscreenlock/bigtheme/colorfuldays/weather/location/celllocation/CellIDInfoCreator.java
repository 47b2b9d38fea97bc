package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.location.celllocation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds CellIDInfo objects from a parcel through the CellIDInfo(Parcel) constructor, and sizes
 * typed arrays for unparcelling.
 */
class CellIDInfoCreator
	implements Parcelable.Creator
{

	public Object createFromParcel(Parcel parcel)
	{
		return readCellIDInfo(parcel);
	}

	public Object[] newArray(int anInt)
	{
		return newCellIDInfoArray(anInt);
	}

	public CellIDInfo readCellIDInfo(Parcel parcel)
	{
		return new CellIDInfo(parcel);
	}

	public CellIDInfo[] newCellIDInfoArray(int anInt)
	{
		return new CellIDInfo[anInt];
	}

	CellIDInfoCreator()
	{
	}
}
