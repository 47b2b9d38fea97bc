/*
 * Click handler that opens the store page of the package named by WIDGET through
 * LockerStateStore.openStorePage, giving it both a market: link and a web link.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import android.app.Activity;
import android.view.View;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.LockerStateStore;

// 天气插件广告: 打开其商店页面
class AdClickListener implements View.OnClickListener
{
	static final String WIDGET = "com.sytadex.go.launcherex.gowidget.weatherwidget";
	final Activity activity;

	AdClickListener(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		LockerStateStore.openStorePage(activity, "market://details?id=" + WIDGET,
				"https://play.google.com/store/apps/details?id=" + WIDGET);
	}
}
