/*
 * Lists AddChinaCityActivity's online search results, each shown by its display name in a plain
 * one-line row. A final more row is added while mTaskResult reports a next page. ResultHandler
 * fills mOnlineResults and sets mTaskResult before it notifies this adapter.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.model.City;

// 在线搜索结果: 结果 + "更多"
class HeaderAdapter extends BaseAdapter
{
	final AddChinaCityActivity activity;

	HeaderAdapter(AddChinaCityActivity activity)
	{
		this.activity = activity;
	}

	private boolean hasMore()
	{
		return activity.mTaskResult != null && activity.mTaskResult.getNextPage() != null;
	}

	@Override
	public int getCount()
	{
		return activity.mOnlineResults.size() + (hasMore() ? 1 : 0);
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
		if (convertView == null)
		{
			convertView = activity.mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		TextView text = (TextView) convertView;
		// Example: 10 results plus a next page make 11 rows, and position 10 is past the list, so
		// it shows the more text.
		if (position < activity.mOnlineResults.size())
		{
			text.setText(((City) activity.mOnlineResults.get(position)).getDisplay());
		}
		else
		{
			text.setText(R.string.addcity_more);
		}
		return convertView;
	}
}
