/*
 * Runs however the search dialog closes. It cancels searchTask when one exists and does nothing
 * when no search has started.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import android.content.DialogInterface;

// 搜索对话框关闭时取消搜索
class DismissListener2 implements DialogInterface.OnDismissListener
{
	final AddCityActivity activity;

	DismissListener2(AddCityActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		if (activity.searchTask != null)
		{
			activity.searchTask.cancel();
		}
	}
}
