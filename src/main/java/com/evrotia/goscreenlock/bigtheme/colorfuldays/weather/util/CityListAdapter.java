/*
 * Backs BrowseCityActivity's city list with the activity's cityNames, reading that list on each
 * call, so notifyDataSetChanged after changing it is enough to refresh the rows.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;

// 城市选择具体列表adapter
class CityListAdapter extends BaseAdapter
{
	final BrowseCityActivity activity;

	CityListAdapter(BrowseCityActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public int getCount()
	{
		return activity.cityNames.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Out-of-range positions return Integer 0 instead of throwing.
		return position >= 0 && position < activity.cityNames.size() ? activity.cityNames.get(position) : Integer.valueOf(0);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		CityItemViewHolder holder = null;
		// A row is inflated and its holder stored in the tag only when no recycled view is passed
		// in; recycled rows reuse the stored holder.
		if (convertView == null)
		{
			convertView = activity.inflater.inflate(R.layout.weather_addcity_list_item_layout, parent, false);
			holder = new CityItemViewHolder(activity);
			holder.titleView = (TextView) convertView.findViewById(R.id.addcity_list_item_title);
			holder.moreIcon = (ImageView) convertView.findViewById(R.id.addcity_list_item_more);
			convertView.setTag(holder);
		} else
		{
			holder = (CityItemViewHolder) convertView.getTag();
		}

		if (position >= 0 && position < activity.cityNames.size())
		{
			holder.titleView.setText((CharSequence) activity.cityNames.get(position));
			// At level 4 the entries are cities, the last level, so the icon hinting at a deeper
			// level is hidden.
			if (activity.guideLevel == 4)
			{
				// 城市级别不显示更多图标
				holder.moreIcon.setVisibility(View.GONE);
			} else
			{
				holder.moreIcon.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
}
