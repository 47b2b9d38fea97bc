/*
 * Feeds AddCityActivity's add-city list from its menuItems strings, which hold either the two menu
 * entries or the display names of search results. In results mode, one extra row labelled with the
 * more string is appended when searchResult has a next page. The arrow icon shows only outside
 * results mode.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;

// 添加城市列表: 菜单两项, 或搜索结果(结果 + "更多")
class CityListAdapter2 extends BaseAdapter
{
	final AddCityActivity activity;

	CityListAdapter2(AddCityActivity activity)
	{
		this.activity = activity;
	}

	private boolean hasMore()
	{
		return activity.showingResults && activity.searchResult != null && activity.searchResult.getNextPage() != null;
	}

	@Override
	public int getCount()
	{
		// Example: 3 results with a next page give 4 rows, and the fourth, at position 3, is the
		// more row.
		return activity.menuItems.size() + (hasMore() ? 1 : 0);
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		AddCityViewHolder holder;
		if (convertView == null)
		{
			convertView = activity.layoutInflater.inflate(R.layout.weather_addcity_list_item_layout, parent, false);
			holder = new AddCityViewHolder(activity);
			holder.title = (TextView) convertView.findViewById(R.id.addcity_list_item_title);
			holder.icon = (ImageView) convertView.findViewById(R.id.addcity_list_item_more);
			convertView.setTag(holder);
		}
		else
		{
			holder = (AddCityViewHolder) convertView.getTag();
		}
		// Any position past menuItems can only be the more row, since getCount adds at most one.
		if (position < activity.menuItems.size())
		{
			holder.title.setText((CharSequence) activity.menuItems.get(position));
		}
		else
		{
			holder.title.setText(R.string.addcity_more);
		}
		holder.icon.setVisibility(activity.showingResults ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
