/*
 * Fills a grid from AddChinaCityActivity's mCurrentCities, one cell per City, showing the plain
 * name rather than the display string. getView reads the City through getItem, and a null list
 * yields zero cells.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.model.City;

// 热点城市(或其下属城市)网格
class PopularCityAdapter2 extends BaseAdapter
{
	final AddChinaCityActivity activity;

	PopularCityAdapter2(AddChinaCityActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public int getCount()
	{
		return activity.mCurrentCities == null ? 0 : activity.mCurrentCities.size();
	}

	@Override
	public Object getItem(int position)
	{
		return activity.mCurrentCities.get(position);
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
			convertView = activity.mInflater.inflate(R.layout.weather_grid_city_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.text)).setText(((City) getItem(position)).getName());
		return convertView;
	}
}
