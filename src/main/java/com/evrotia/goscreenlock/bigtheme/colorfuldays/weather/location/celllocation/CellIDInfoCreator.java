/*
 * Parcelable creator for CellIDInfo: the untyped interface methods delegate to typed ones, which
 * rebuild an object through the CellIDInfo(Parcel) constructor or allocate a typed array of the
 * requested size.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.location.celllocation;

import android.os.Parcel;
import android.os.Parcelable;

class CellIDInfoCreator
	implements Parcelable.Creator
{

	public Object createFromParcel(Parcel parcel)
	{
		return readCellIDInfo(parcel);
	}

	public Object[] newArray(int size)
	{
		return newCellIDInfoArray(size);
	}

	public CellIDInfo readCellIDInfo(Parcel parcel)
	{
		return new CellIDInfo(parcel);
	}

	public CellIDInfo[] newCellIDInfoArray(int size)
	{
		return new CellIDInfo[size];
	}

	CellIDInfoCreator()
	{
	}
}
