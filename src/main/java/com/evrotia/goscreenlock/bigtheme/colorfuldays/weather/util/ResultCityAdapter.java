/*
 * Lists AddChinaCityActivity's local search results, mSearchResults, one City per built-in
 * one-line row showing its display string. A null list means no rows. Unlike HeaderAdapter there
 * is no more row, and a recycled row is reused directly as the TextView it already is.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.model.City;

// 本地搜索结果列表
class ResultCityAdapter extends BaseAdapter
{
	final AddChinaCityActivity activity;

	ResultCityAdapter(AddChinaCityActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public int getCount()
	{
		return activity.mSearchResults == null ? 0 : activity.mSearchResults.size();
	}

	@Override
	public Object getItem(int position)
	{
		return activity.mSearchResults.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = activity.mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(((City) getItem(position)).getDisplay());
		return convertView;
	}
}
