/*
 * Shows BrowseCityActivity.LETTERS in a grid and marks each letter as available or not by matching
 * it against the names in the activity's cityStore. Both isEnabled and getView rebuild the
 * 26-entry letterAvailable table on every call unless allEnabled is set, in which case the table
 * keeps its last contents. Available letters are clickable and drawn black; the rest are disabled
 * and drawn gray.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;

// 字母表格展示界面Adapter
class LetterGridAdapter extends BaseAdapter
{
	/**
	 * When true, letterAvailable is not recomputed and keeps the values it last held, all false at
	 * first.
	 */
	public boolean allEnabled = false;

	private boolean[] letterAvailable = new boolean[26];

	final BrowseCityActivity activity;

	LetterGridAdapter(BrowseCityActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public int getCount()
	{
		return BrowseCityActivity.LETTERS.length;
	}

	@Override
	public Object getItem(int position)
	{
		return BrowseCityActivity.LETTERS[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public boolean isEnabled(int position)
	{
		// gridview里是否可点击事件判断
		if (!allEnabled)
		{
			// 初始化boolean数组
			for (int i = 0; i < 26; i++)
			{
				letterAvailable[i] = false;
			}

			for (int i = 0; i < 26; i++)
			{ // 26个字母遍历
				for (String name : activity.cityStore.getCityNames())
				{ // 城市集合范围内遍历
					// A letter counts only when a stored name equals it exactly; for example, A is
					// available only if getCityNames contains the string A.
					if (name.equals(BrowseCityActivity.LETTERS[i]))
					{
						letterAvailable[i] = true;
					}
				}
			}
		}
		return letterAvailable[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (!allEnabled)
		{
			// 初始化boolean数组
			for (int i = 0; i < 26; i++)
			{
				letterAvailable[i] = false;
			}

			for (int i = 0; i < 26; i++)
			{ // 26个字母遍历
				for (String name : activity.cityStore.getCityNames())
				{ // 城市集合范围内遍历
					if (name.equals(BrowseCityActivity.LETTERS[i]))
					{
						letterAvailable[i] = true;
					}
				}
			}
		}

		TextView textView = null;
		if (convertView == null)
		{
			convertView = activity.inflater.inflate(R.layout.weather_grid_city_item, parent, false);
			textView = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(textView);
		} else
		{
			textView = (TextView) convertView.getTag();
		}
		if (letterAvailable[position])
		{
			textView.setTextColor(Color.BLACK);
		} else
		{
			textView.setTextColor(Color.GRAY);
		}
		textView.setText(BrowseCityActivity.LETTERS[position]);
		return convertView;
	}

}
