/*
 * Turns a check broadcast into a download prompt. When downType names the launcher or the locker
 * and that app is not installed, it posts a notification whose tap opens the matching preview
 * activity with gotodownload set to 2. That value makes the activity open the store page at once.
 * Both install checks run for every broadcast, before the action is compared. Other actions, other
 * downType values and an already installed target post nothing.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

public class ThemeControlReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        final boolean launcherStatus = AppInstallChecker.isLauncherInstalled(context);
        final boolean lockerStatus = AppInstallChecker.isLockerInstalled(context);

        PendingIntent contentIntent;
        Notification notification;
        RemoteViews contentView;
        String content, title;
        // The action has to match this exact string. The packageName extra is read only to be
        // logged.
        if ("com.sytadex.go.launhcerex.action.check_golauncherex_locker_exist".equals(action)) {
            String packageName = intent.getStringExtra("packageName");
            String downtype = intent.getStringExtra("downType");
            Log.i("devuser", "downtype=" + downtype);
            Log.i("devuser", "pkgName=" + packageName);
            if ("launcher".equals(downtype) && !launcherStatus) {
                Intent newIntent = new Intent(context, ViewPageGoLauncherActivity.class);
                // ViewPageGoLauncherActivity.onCreate checks for gotodownload 2 to skip its
                // preview UI and go straight to the store.
                newIntent.putExtra("gotodownload", 2);
                title = context.getString(R.string.app_name);
                content = context.getString(R.string.push_go_launcherex);
                // FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent before this one
                // is created, so a tap delivers the extras from the latest broadcast.
                contentIntent = PendingIntent.getActivity(context, 0, newIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                notification = new Notification(R.drawable.icon, title,
                        System.currentTimeMillis());
                // The custom RemoteViews layout shows the app icon, uses the app name as title and
                // the push string as text.
                contentView = new RemoteViews(context.getPackageName(),
                        R.layout.msg_center_noitify_content);
                contentView.setImageViewResource(R.id.theme_view_image,
                        R.drawable.icon);
                contentView.setTextViewText(R.id.theme_title, title);
                contentView.setTextViewText(R.id.theme_content, content);
                notification.contentIntent = contentIntent;
                notification.contentView = contentView;
                // FLAG_AUTO_CANCEL removes the notification once the user taps it.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // Both branches post with the same id 10320, so a locker prompt replaces a
                // launcher prompt that is still showing, and the other way round.
                notificationManager.notify(10320, notification);
            } else if ("locker".equals(downtype) && !lockerStatus) {
                Intent newIntent = new Intent(context, ViewPageGoLockerActivity.class);
                // ViewPageGoLockerActivity.onCreate checks this same value and then goes directly
                // to its store page.
                newIntent.putExtra("gotodownload", 2);
                title = context.getString(R.string.app_name);
                content = context.getString(R.string.push_go_locker);
                contentIntent = PendingIntent.getActivity(context, 0, newIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                notification = new Notification(R.drawable.icon, title,
                        System.currentTimeMillis());
                contentView = new RemoteViews(context.getPackageName(),
                        R.layout.msg_center_noitify_content);
                contentView.setImageViewResource(R.id.theme_view_image,
                        R.drawable.icon);
                contentView.setTextViewText(R.id.theme_title, title);
                contentView.setTextViewText(R.id.theme_content, content);
                notification.contentIntent = contentIntent;
                notification.contentView = contentView;
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(10320, notification);
            }
        }
    }
}
