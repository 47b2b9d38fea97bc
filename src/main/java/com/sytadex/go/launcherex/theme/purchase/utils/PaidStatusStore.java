/*
 * Persists a single paid flag under "key_paid_status" in a shared-preferences file named after the
 * app's package. Both methods open the same file in the same mode, so isPaid reads back what
 * setPaidStatus wrote, and isPaid returns false until the flag is first set.
 */
package com.sytadex.go.launcherex.theme.purchase.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PaidStatusStore {
	
	/**
     * 存储实际购买状态
     * @param context
     * @param isPaidVersion
     */
	public static void setPaidStatus(Context context, boolean isPaidVersion) {
		SharedPreferences prefs = context.getSharedPreferences("com.evrotia.goscreenlock.bigtheme.colorfuldays",
				Context.MODE_WORLD_READABLE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("key_paid_status", isPaidVersion);
		// commit writes synchronously before returning.
		editor.commit();
	}
	
	public static boolean isPaid(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("com.evrotia.goscreenlock.bigtheme.colorfuldays",
				Context.MODE_WORLD_READABLE);
		boolean isPaidVersion = prefs.getBoolean("key_paid_status", false);
		return isPaidVersion;
	}
	
}
