/*
 * Runs the one-time discount notification check as a screen with no UI: onCreate calls
 * showNotificationIfNeeded and finishes at once. Because the flag in ThemeSettingsStore is stored
 * before the install check, the check runs only once, even when the promoted package is already
 * installed and nothing is sent.
 */
package com.sytadex.go.launcherex.theme.purchase.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.sytadex.go.launcherex.theme.db.ThemeSettingsStore;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;

/**
 * 这个Activity专门用来去判断需不需要显示折扣提示，即发送状态栏通知
 *
 */
public class DiscountNotificationActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showNotificationIfNeeded(this);
		this.finish();
	}
	
	/**
	 * @Title: showNotificationIfNeeded
	 * @Description: 主要提供给发送状态栏通知使用
	 * @param context
	 * @return void
	 *
	 */
	public void showNotificationIfNeeded(Context context) {
		if (context == null) {
			return;
		}
		boolean isAlreadyShown = ThemeSettingsStore.getInstance(context).isDiscountNotified();
		if (!isAlreadyShown) {
			// Storing the flag first means a failure in the marker or notification steps below
			// never leads to a retry.
			ThemeSettingsStore.getInstance(context).setDiscountNotified(true);
			if (!DiscountNotifier.isPackageInstalled(context, context.getString(R.string.discount_package_name))) {
				// The marker file is written before the notification is posted.
				DiscountNotifier.createHalfImageMarker(context.getString(R.string.discount_package_name));
				DiscountNotifier.sendDiscountNotification(context);
			}
		}
	}
}
