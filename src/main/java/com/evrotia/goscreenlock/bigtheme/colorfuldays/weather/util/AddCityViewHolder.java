/*
 * Holds the title text view and icon view of one add-city list row, together with the owning
 * AddCityActivity.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * <br>类描述: 添加城市列表项目
 */
class AddCityViewHolder
{
	final AddCityActivity activity;
	TextView title;
	ImageView icon;

	AddCityViewHolder(AddCityActivity activity)
	{
		this.activity = activity;
	}
}
