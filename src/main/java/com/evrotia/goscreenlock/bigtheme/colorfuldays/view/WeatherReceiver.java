/*
 * Receiver that, for the weather action only, stores a weather result in the theme config and
 * refreshes the root view.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.util.AppUtil;

class WeatherReceiver extends BroadcastReceiver {

	final RootView rootView;

	WeatherReceiver(RootView rootView) {
		this.rootView = rootView;
	}

	public void onReceive(Context context, Intent intent) {
		if ("com.evrotia.goscreenlock.bigtheme.colorfuldays.weatherdfilter".equals(intent.getAction())) {
			boolean success = intent.getExtras().getBoolean("issucced");
			intent.getExtras().getString("msg");
			
			String weatherCityName = intent.getExtras().getString("cityname");
			int todayIcon = intent.getExtras().getInt("type");
			// Missing temperatures default to 10000, and the values are stored as given.
			float currentTemp = intent.getExtras().getFloat("curr", 10000);
			float highTemp = intent.getExtras().getFloat("high", 10000);
			float lowTemp = intent.getExtras().getFloat("low", 10000);

			// On failure nothing is stored or redrawn, so the previously stored weather stays.
			if (success) {
				AppUtil.themeConfig.setCityName(weatherCityName);
				AppUtil.themeConfig.setWeatherType(todayIcon);
				AppUtil.themeConfig.setCurrentTemp(currentTemp);
				AppUtil.themeConfig.setHighTemp(highTemp);
				AppUtil.themeConfig.setLowTemp(lowTemp);
				
				rootView.updateContent(false);
			}
		}
	}
}
