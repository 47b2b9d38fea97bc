/*
 * Three lists filled elsewhere; getCityNames returns the names list itself, not a copy, so changes
 * made by callers show here.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import java.util.ArrayList;

// 城市导航的一次回复: 名称(或城市首字母), 对应的id, 城市级别的City
class CityStore
{
	final ArrayList<String> names = new ArrayList<String>();
	final ArrayList<String> ids = new ArrayList<String>();
	final ArrayList cities = new ArrayList();

	ArrayList<String> getCityNames()
	{
		return names;
	}
}
