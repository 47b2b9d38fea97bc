/*
 * Message 5 also comes from LocateListener.lookUpCity when a located position yields no usable
 * city, so that case likewise clears mLocating, hides the progress and shows the alert; other
 * codes are ignored.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import android.os.Handler;
import android.os.Message;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;

// 定位各步都失败(5)后恢复按钮并提示
class LocateHandler extends Handler
{
	final AddChinaCityActivity activity;

	LocateHandler(AddChinaCityActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (msg.what == 5)
		{
			activity.mLocating = false;
			activity.hideLocatingProgress();
			activity.showAlert(activity.getString(R.string.addcity_current_city),
					activity.getString(R.string.addcity_locate_failed));
		}
	}
}
