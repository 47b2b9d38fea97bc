/*
 * Runs however the search dialog closes. It cancels the activity's mCityTask when one exists and
 * does nothing when no online search was started.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import android.content.DialogInterface;

// 搜索对话框关闭时取消在线搜索
class DismissListener implements DialogInterface.OnDismissListener
{
	final AddChinaCityActivity activity;

	DismissListener(AddChinaCityActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		if (activity.mCityTask != null)
		{
			activity.mCityTask.cancel();
		}
	}
}
