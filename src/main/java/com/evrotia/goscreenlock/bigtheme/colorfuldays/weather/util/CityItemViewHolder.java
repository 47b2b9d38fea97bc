/*
 * Caches the title view and the more-levels icon of one row in BrowseCityActivity's city list,
 * reused through the row's tag.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import android.widget.ImageView;
import android.widget.TextView;

// 城市列表项viewholder
class CityItemViewHolder
{
	final BrowseCityActivity activity;
	TextView titleView;
	ImageView moreIcon;

	CityItemViewHolder(BrowseCityActivity activity)
	{
		this.activity = activity;
	}
}
