/*
 * Helpers for the discount prompt: a marker file on external storage keyed by package name, a
 * status-bar notification whose tap fires an app-specific action, and a package-installed check.
 * isHalfImageExists and createHalfImageMarker build the same path and must stay in step. The path
 * is the external storage root, then GO_THEME_DISCOUNT, then the package name with dots replaced
 * by underscores, lowercased, plus "_half". sendDiscountNotification fills in the texts and the
 * ID, then hands off to postNotification.
 */
package com.sytadex.go.launcherex.theme.purchase.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;

import java.io.File;
import java.io.IOException;

/**
 * 这个类专门用于创建折扣通知取消标识的  ImageFlag
 * 用于生存折扣发送标识，发送状态栏通知   等
 * 
 *
 */
public class DiscountNotifier {

	public static boolean isHalfImageExists(String packageName) {
		boolean ret = false;
		try {
			String extStore = Environment.getExternalStorageDirectory().getAbsolutePath();
			// For example, "a.B.c" becomes "a_b_c_half". The dot is escaped because replaceAll
			// takes a regular expression, where a bare dot would match every character.
			String marker = packageName.replaceAll("\\.", "_").toLowerCase() + "_half";
			String path = extStore + "/" + "GO_THEME_DISCOUNT" + "/" + marker;
			File file = new File(path);
			if (file.exists()) {
				ret = true;
			} else {
				ret = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}
	
	/**
	 * @Title: createHalfImageMarker
	 * @Description: 用于创建折扣通知取消标志
	 * @param packageName
	 * @return void
	 *
	 */
	public static void createHalfImageMarker(String packageName) {
		String extStore = Environment.getExternalStorageDirectory().getAbsolutePath();
		String marker = packageName.replaceAll("\\.", "_").toLowerCase() + "_half";
		String path = extStore + "/" + "GO_THEME_DISCOUNT" + "/" + marker;
		File file = new File(path);
		// IOException is only printed, so the caller cannot tell whether the marker was written.
		try {
			file.mkdirs();
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 发送折扣通知  
	 * @param context
	 */
	public static void sendDiscountNotification(Context context) {
		if (context == null) {
			return;
		}
		// The action ends with this app's package name, so it is specific to this app; tapping
		// only opens something if an activity declares an intent filter for it.
		Intent intent = new Intent("DISCOUNT_ACTION_PRE_" + context.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		postNotification(context, 
				intent, 
				R.drawable.discount_theme_icon, 
				context.getString(R.string.discount_notification_title), 
				context.getString(R.string.discount_notification_content_title),
				context.getString(R.string.discount_notification),
				context.hashCode());
	}
	
	/**
	 * @Title: postNotification
	 * @Description: 发送状态栏通知
	 * @param context
	 * @param intent
	 * @param icon
	 * @param tickertext
	 * @param notifyTitle
	 * @param notifyText
	 * @param notifyID
	 * @return void
	 *
	 */
	public static void postNotification(
			Context context,
			Intent intent,
			int icon,
			CharSequence tickertext,
			CharSequence notifyTitle,
			CharSequence notifyText,
			int notifyID) {
		try {
			// Request code 0 with no flags, so an existing PendingIntent for an equal intent is
			// returned unchanged.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
			Notification notification = new Notification.Builder(context).setSmallIcon(icon)
					.setTicker(tickertext).setWhen(System.currentTimeMillis())
					.setContentTitle(notifyTitle).setContentText(notifyText)
					.setContentIntent(contentIntent).build();
			// Auto-cancel removes the notification once the user taps it.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.notify(notifyID, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
     * 判断指定包名的应用是否已安装
     * @param context
     * @param pkgName
     * @return
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
    	boolean ret = false;
    	// A null or empty name returns false without asking the package manager.
    	if (pkgName != null && !"".equals(pkgName)) {
			try {
				context.getPackageManager().getApplicationInfo(pkgName,
						PackageManager.GET_UNINSTALLED_PACKAGES);
				ret = true;
			} catch (PackageManager.NameNotFoundException e) {
				ret = false;
			}
		}
    	return ret;
    }
}
