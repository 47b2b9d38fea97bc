/*
 * A plain pair of a City and the code for where it came from.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.model.City;

// 选中的城市; type 1 本地, 2 在线
class CityChoice
{
	City city;
	int type;
}
