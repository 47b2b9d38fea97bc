/*
 * Starts one launcher-side screen by explicit component with FLAG_ACTIVITY_NEW_TASK, as an outside
 * caller would. It can then open what each posted notification's tap targets, and click one view
 * or the dialog's positive button. It ends with a report of broadcasts, started activities and
 * services, notifications, the purchase marker on external storage, and whether the last activity
 * is finishing. activityClass resolves short names, start builds and screenshots each activity,
 * and screenshot prefers a showing dialog's window.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts one of the launcher-side screens as its caller does (by component, from outside the app) and prints
 * what leaves the app. Not a test: run with
 * mvn -q test -Dtest=LauncherPartsRunner -Dsurefire.failIfNoSpecifiedTests=false -Dactivity=... [-Dextras=k=v,..] [-Dclick=..] [-Dtap=true]
 * activity: PaidDialog (default), ApplyGoLockActivity, DiscountNotificationActivity, DiscountActivity, MoreSettingActivity
 * click: a view id name (back_button, beta_upgrade_button), a number (11: the discount button) or "positive" (dialog button)
 * tap: after DiscountNotificationActivity, opens what the posted notification's tap opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherPartsRunner {
    private final Application app = RuntimeEnvironment.getApplication();

    private static Class<?> activityClass(String name) throws ClassNotFoundException {
        // Prefixes are tried in order and the first class found wins, so "PaidDialog" is looked up
        // in the colorfuldays package first; the empty prefix accepts a fully qualified name.
        String[] packages = {"com.evrotia.goscreenlock.bigtheme.colorfuldays.",
                "com.sytadex.go.launcherex.theme.purchase.utils.", "com.sytadex.go.launcherex.theme.setting.", ""};
        for (String p : packages) {
            try {
                return Class.forName(p + name);
            } catch (ClassNotFoundException e) {
                // next package
            }
        }
        throw new ClassNotFoundException(name);
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        // External storage is reported as mounted, so the purchase marker checked in report can be
        // written there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Class<?> cls = activityClass(System.getProperty("activity", "PaidDialog"));
        Intent intent = new Intent().setComponent(new ComponentName(app.getPackageName(), cls.getName()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String extras = System.getProperty("extras", "");
        // Unlike AppRunner, every extra goes in as a string, split at the first '=': "a=b=c" gives
        // key a with value "b=c".
        for (String kv : extras.split(",")) {
            if (kv.contains("=")) {
                intent.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
            }
        }
        Activity activity = start(cls, intent);
        // Boolean.getBoolean reads the "tap" system property, true only for -Dtap=true.
        if (Boolean.getBoolean("tap")) {
            for (Notification n : notifications()) {
                // Each notification's saved tap intent is resolved to its activity and started, so
                // activity ends up as the last one opened.
                Intent tap = shadowOf(n.contentIntent).getSavedIntent();
                ComponentName target = tap.resolveActivity(app.getPackageManager());
                System.out.println("TAP -> " + target);
                activity = start(activityClass(target.getClassName()), tap);
            }
        }
        String click = System.getProperty("click");
        if (click != null) {
            // The latest dialog shown anywhere in the run, possibly by an earlier activity.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if ("positive".equals(click) && dialog instanceof AlertDialog) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            } else {
                // Digits are used as a raw view id ("11"); anything else is looked up as an id
                // name in the app package.
                int id = click.matches("\\d+") ? Integer.parseInt(click)
                        : app.getResources().getIdentifier(click, "id", app.getPackageName());
                activity.findViewById(id).performClick();
            }
            // Runs the work the click posted before the report reads what left the app.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("CLICKED " + click);
        }
        report(activity);
    }

    private Activity start(Class<?> cls, Intent intent) throws Exception {
        System.out.println("START " + intent);
        // The screenshot is named after the simple class name, so starting the same class twice
        // overwrites its file.
        Activity activity = (Activity) Robolectric.buildActivity((Class) cls, intent).setup().get();
        screenshot(activity, cls.getSimpleName());
        return activity;
    }

    private Notification[] notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().toArray(new Notification[0]);
    }

    private void report(Activity activity) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            System.out.println("BROADCAST " + i + " " + i.getExtras());
        }
        Intent started;
        // Reading the started activities and services removes them from Robolectric's records, so
        // a second report would not list them again.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("STARTED ACTIVITY " + started + " data=" + started.getDataString());
        }
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("STARTED SERVICE " + service);
        }
        for (Notification n : notifications()) {
            System.out.println("NOTIFICATION " + n.extras.get(Notification.EXTRA_TITLE) + " / "
                    + n.extras.get(Notification.EXTRA_TEXT) + " tap=" + shadowOf(n.contentIntent).getSavedIntent());
        }
        // Looks for Os7/purchase.txt under the external storage directory set as mounted above.
        File marker = new File(Environment.getExternalStorageDirectory(), "Os7/purchase.txt");
        System.out.println("PURCHASE MARKER " + (marker.exists() ? "written" : "absent"));
        System.out.println("FINISHING " + activity.getClass().getSimpleName() + " " + activity.isFinishing());
    }

    private void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            root = dialog.getWindow().getDecorView();
        }
        // A window never laid out is measured at exactly 480 px wide and at most 800 px tall; if
        // it is still empty, no screenshot is taken.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // -Dscreens changes the output folder, which defaults to target/screens.
        File dir = new File(System.getProperty("screens", "target/screens"));
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("SCREENSHOT " + file.getAbsolutePath());
    }
}
