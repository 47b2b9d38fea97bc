/*
 * Tests the receiver for the check broadcast. Each test sends the action with a host package name
 * and a downType, runs the main looper so the receiver handles it, then reads the notification
 * with id 10320 from the shadow NotificationManager. Firing that notification's content intent
 * shows which pager activity it starts.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 4: the install prompt broadcast. */
@RunWith(RobolectricTestRunner.class)
public class ThemeControlReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * idle() lets the main looper deliver the queued broadcast. Without it the receiver has not
     * run and no notification exists yet.
     */
    private void ask(String downType) {
        app.sendBroadcast(new Intent("com.sytadex.go.launhcerex.action.check_golauncherex_locker_exist")
                .putExtra("packageName", AppInstallChecker.LAUNCHER_PACKAGE).putExtra("downType", downType));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void missingLauncherPromptTapOpensStore() throws Exception {
        ask("launcher");
        Notification n = shadowOf(nm).getNotification(10320);
        // Inflating the RemoteViews is the only way to read the text the prompt actually shows.
        View content = n.contentView.apply(app, null);
        assertEquals(app.getString(R.string.push_go_launcherex),
                ((TextView) content.findViewById(R.id.theme_content)).getText().toString());
        // Firing the pending intent records the started activity, which getNextStartedActivity
        // then returns.
        n.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(ViewPageGoLauncherActivity.class.getName(), tap.getComponent().getClassName());
        // The same gotodownload value 2 makes the launcher pager go straight to the store in
        // ViewPageGoLauncherActivityTest.
        assertEquals(2, tap.getIntExtra("gotodownload", -1));
    }

    @Test
    public void missingLockerPromptTargetsLockerPager() throws Exception {
        ask("locker");
        shadowOf(nm).getNotification(10320).contentIntent.send();
        assertEquals(ViewPageGoLockerActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void installedHostOrUnknownTypePostsNothing() {
        // With the launcher present, neither its own check nor an unknown downType may post
        // anything. Both asserts count every notification, not only id 10320.
        HostApps.install(AppInstallChecker.LAUNCHER_PACKAGE);
        ask("launcher");
        ask("other");
        assertEquals(0, shadowOf(nm).size());
        HostApps.install(AppInstallChecker.LOCKER_PACKAGE);
        ask("locker");
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }
}
