/*
 * Robolectric tests of the discount notice: DiscountNotificationActivity posts one notification
 * and leaves a marker file under GO_THEME_DISCOUNT on mounted external storage, later launches add
 * none, and nothing is posted when the promoted package is already installed. The notification's
 * tap resolves to DiscountActivity, whose view with id 11 opens the Play Store page and finishes
 * the activity.
 */
package com.sytadex.go.launcherex.theme.purchase.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiscountTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void notifiesOnceAndTheTapLeadsToTheStore() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildActivity(DiscountNotificationActivity.class).setup();
        assertEquals(1, posted().size());
        assertTrue(new File(Environment.getExternalStorageDirectory(),
                "GO_THEME_DISCOUNT/com_sytadex_go_launcherex_theme_rainbownight_half").exists());
        Robolectric.buildActivity(DiscountNotificationActivity.class).setup();
        assertEquals(1, posted().size());

        // the tap's intent resolves to DiscountActivity
        Intent tap = shadowOf(posted().get(0).contentIntent).getSavedIntent();
        ResolveInfo info = app.getPackageManager().resolveActivity(tap, 0);
        assertEquals(DiscountActivity.class.getName(), info.activityInfo.name);

        DiscountActivity activity = Robolectric.buildActivity(DiscountActivity.class, tap).setup().get();
        activity.findViewById(11).performClick();
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.vending", market.getPackage());
        // The package id must be followed by '&', so further query parameters come after it; only
        // this prefix is checked.
        assertTrue(market.getDataString().startsWith(
                "market://details?id=" + app.getString(R.string.discount_package_name) + "&"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void promotedPackageInstalledPostsNothing() {
        PackageInfo promoted = new PackageInfo();
        promoted.packageName = app.getString(R.string.discount_package_name);
        // Installing into the shadow package manager makes the package look present to the app.
        shadowOf(app.getPackageManager()).installPackage(promoted);
        Robolectric.buildActivity(DiscountNotificationActivity.class).setup();
        assertEquals(0, posted().size());
    }
}
