/*
 * Finishes the given Activity on any broadcast it receives; which intents arrive depends on the
 * filter used when it is registered.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// 语言改变后关闭界面(其文字已是旧语言)
class LocaleReceiver extends BroadcastReceiver
{
	final Activity activity;

	LocaleReceiver(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		activity.finish();
	}
}
