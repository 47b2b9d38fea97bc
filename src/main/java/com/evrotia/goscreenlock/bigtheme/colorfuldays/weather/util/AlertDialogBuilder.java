/*
 * AlertDialog.Builder bound to an activity, adding nothing to its superclass.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import android.app.Activity;
import android.app.AlertDialog;

// 提示对话框
class AlertDialogBuilder extends AlertDialog.Builder
{
	AlertDialogBuilder(Activity activity)
	{
		super(activity);
	}
}
