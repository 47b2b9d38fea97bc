/*
 * Shows PopularcityActivity's popularCities as rows of the add-city item layout, each titled with
 * the city's display name. A null list counts as empty, and getItem returns the City at the
 * position.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.model.City;

// 热门城市列表adapter
class PopularCityAdapter extends BaseAdapter
{
	final PopularcityActivity activity;

	PopularCityAdapter(PopularcityActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public int getCount()
	{
		return activity.popularCities == null ? 0 : activity.popularCities.size();
	}

	@Override
	public Object getItem(int position)
	{
		return activity.popularCities.get(position);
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
			convertView = activity.inflater.inflate(R.layout.weather_addcity_list_item_layout, parent, false);
			// The more icon is hidden once, when the row is inflated; recycled rows were inflated
			// by this same adapter, so the icon stays hidden.
			convertView.findViewById(R.id.addcity_list_item_more).setVisibility(View.GONE);
		}
		TextView title = (TextView) convertView.findViewById(R.id.addcity_list_item_title);
		title.setText(((City) activity.popularCities.get(position)).getDisplay());
		return convertView;
	}
}
