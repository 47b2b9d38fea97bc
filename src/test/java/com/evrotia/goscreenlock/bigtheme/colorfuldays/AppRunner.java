/*
 * Launches the app the way the system would and follows every activity it starts, through a queue
 * of intents capped at 20 steps. run() installs host packages and parses extras from system
 * properties, then either sends a broadcast and taps each notification it posts, or queues one
 * start intent. Each queued intent aimed at this package goes through runScreen, and drainStarted
 * then moves the activities that screen started into the queue; intents for other packages are
 * only printed. Afterwards it prints the broadcasts sent and the activities disabled. All app time
 * passes through idle on the main looper, and shots numbers screenshots across the whole run.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android does, under Robolectric. Not a test: run it with
 * mvn -q test -Dtest=AppRunner -Dsurefire.failIfNoSpecifiedTests=false [options]
 *   -Dhosts=none|locker|launcher|both  host apps installed (default none)
 *   -Dactivity=Name       start this activity (class name, short in the app package) instead of
 *                         the manifest's LAUNCHER activity
 *   -Dextras=k=v,k2=v2    extras for the start (or the broadcast); numbers go in as int,
 *                         true/false as boolean
 *   -Dbroadcast=ACTION    send this broadcast instead, then tap each notification it posts
 *   -Dwait=SECONDS        time each screen runs on its own (default 5)
 *   -Dclick=ID            then click the view with this id name, where the screen has one
 * It follows every activity the app starts, writes target/screens/NN-Name.png per screen, and
 * prints what leaves the app: intents to other apps, notifications, broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppRunner {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File screens = new File("target/screens");
    /**
     * Incremented before use, so the first screenshot is 01-Name.png.
     */
    private int shots;

    @Test
    public void run() throws Exception {
        screens.mkdirs();
        String hosts = System.getProperty("hosts", "none");
        // "both" installs both packages; any other value installs none but is still printed.
        if (hosts.equals("locker") || hosts.equals("both")) HostApps.install(AppInstallChecker.LOCKER_PACKAGE);
        if (hosts.equals("launcher") || hosts.equals("both")) HostApps.install(AppInstallChecker.LAUNCHER_PACKAGE);
        System.out.println("hosts installed: " + hosts);
        // Parsed once; the same extras go either on the broadcast or on the start intent.
        Bundle extras = parseExtras(System.getProperty("extras", ""));
        Deque<Intent> queue = new ArrayDeque<>();
        String action = System.getProperty("broadcast");
        if (action != null) {
            Intent b = new Intent(action).putExtras(extras);
            System.out.println("SEND BROADCAST " + b + " " + extras);
            app.sendBroadcast(b);
            // Receivers run and post their notifications during this idle, before they are
            // collected and tapped.
            idle(100);
            collectNotifications(queue);
        } else {
            String name = System.getProperty("activity");
            // Without -Dactivity the manifest's launch intent is used. A name with a dot is taken
            // as a full class name, otherwise the package is prefixed: "Main" becomes
            // "<package>.Main".
            Intent start = name == null
                    ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                    : new Intent().setClassName(app, name.contains(".") ? name : app.getPackageName() + "." + name);
            queue.add(start.putExtras(extras));
        }
        int steps = 0;
        // The cap of 20 counts every poll, including intents that leave the app, so screens that
        // start each other in a loop still end.
        while (!queue.isEmpty() && steps++ < 20) {
            Intent intent = queue.poll();
            ComponentName c = intent.getComponent();
            // An implicit intent (no component) or one for another package is printed as a URI and
            // never run.
            if (c == null || !c.getPackageName().equals(app.getPackageName())) {
                System.out.println("LEAVES APP: " + intent.toUri(0));
                continue;
            }
            runScreen(intent);
            drainStarted(queue);
        }
        // Robolectric records every broadcast sent through the application, including the one sent
        // above. The filter drops all broadcasts with that action, including any the app sends
        // with it.
        for (Intent b : shadowOf(app).getBroadcastIntents()) {
            if (action == null || !action.equals(b.getAction())) {
                System.out.println("BROADCAST: " + b.toUri(0) + " " + b.getExtras());
            }
        }
        // MATCH_DISABLED_COMPONENTS keeps disabled activities in the list; only those set
        // explicitly to DISABLED are printed, not ones left in the default state.
        for (ActivityInfo ai : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_ACTIVITIES | PackageManager.MATCH_DISABLED_COMPONENTS).activities) {
            if (app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, ai.name))
                    == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                System.out.println("COMPONENT DISABLED: " + ai.name);
            }
        }
    }

    private void runScreen(Intent intent) throws Exception {
        Class cls = Class.forName(intent.getComponent().getClassName());
        System.out.println("START " + intent.getComponent().getShortClassName() + " " + intent.getExtras());
        // setup() carries the activity through to resumed; the 200 ms idle then runs what it
        // posted.
        Activity a = (Activity) Robolectric.buildActivity(cls, intent).setup().get();
        idle(200);
        // An activity that finishes during startup gets no screenshot and no wait.
        if (a.isFinishing()) {
            System.out.println("  finished at once");
            return;
        }
        shot(a.getWindow().getDecorView(), cls.getSimpleName());
        // A screen without this pager gives null, and printPager then prints nothing.
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        printPager(a, pager);
        // -Dwait is in seconds, default 5; with 0 the loop below is skipped and no "-later" shot
        // is taken.
        long end = System.currentTimeMillis() + Long.getLong("wait", 5) * 1000;
        int page = pager == null ? -1 : pager.getCurrentItem();
        // Each pass sleeps 50 ms of real time and idles 50 ms of looper time, so looper time keeps
        // pace with wall time; a change of page is logged as an auto-scroll. The loop ends early
        // once the activity finishes.
        while (System.currentTimeMillis() < end && !a.isFinishing()) {
            Thread.sleep(50);
            idle(50);
            if (pager != null && pager.getCurrentItem() != page) {
                page = pager.getCurrentItem();
                System.out.print("  auto-scroll:");
                printPager(a, pager);
            }
        }
        if (Long.getLong("wait", 5) > 0) {
            idle(1500);
            shot(a.getWindow().getDecorView(), cls.getSimpleName() + "-later");
        }
        String click = System.getProperty("click");
        if (click != null && !a.isFinishing()) {
            // The id name is resolved at run time; when no view matches, v is null and nothing is
            // clicked.
            View v = a.findViewById(app.getResources().getIdentifier(click, "id", app.getPackageName()));
            if (v != null) {
                System.out.println("  click " + click);
                v.performClick();
                idle(100);
            }
        }
        System.out.println(a.isFinishing() ? "  finished" : "  still open");
    }

    /**
     * Expects the dot row R.id.llayout wherever the pager exists; litDot gives -1 unless exactly
     * one dot is lit.
     */
    private void printPager(Activity a, ViewPager pager) {
        if (pager == null) {
            return;
        }
        ViewGroup dots = (ViewGroup) a.findViewById(R.id.llayout);
        System.out.println(" pager: page " + pager.getCurrentItem() + " of " + pager.getAdapter().getCount()
                + ", lit dot " + HostApps.litDot(dots) + " of " + dots.getChildCount());
    }

    /**
     * Each notification must carry a custom contentView with theme_title and theme_content;
     * applying it builds real views to read and screenshot. Tapping it sends its contentIntent,
     * and the activities it starts join the queue.
     */
    private void collectNotifications(Deque<Intent> queue) throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification[] posted = nm.getActiveNotifications();
        if (posted.length == 0) {
            System.out.println("no notification posted");
        }
        for (StatusBarNotification sbn : posted) {
            Notification n = sbn.getNotification();
            View v = n.contentView.apply(app, null);
            System.out.println("NOTIFICATION id=" + sbn.getId() + ": "
                    + ((TextView) v.findViewById(R.id.theme_title)).getText() + " / "
                    + ((TextView) v.findViewById(R.id.theme_content)).getText());
            shot(v, "notification-" + sbn.getId());
            System.out.println("tap notification " + sbn.getId());
            n.contentIntent.send();
            idle(100);
            drainStarted(queue);
        }
    }

    private void drainStarted(Deque<Intent> queue) {
        Intent next;
        // getNextStartedActivity removes each recorded start in order, so draining to null queues
        // every start exactly once.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            queue.add(next);
        }
    }

    /**
     * Splits on commas, then at the first '='. "n=3,f=true,s=a=b" gives int n=3, boolean f=true
     * and string s="a=b". An empty string gives one empty item, which is skipped. Case matters:
     * "TRUE" stays a string. A run of digits too long for an int still matches the pattern, and
     * parseInt then throws.
     */
    private static Bundle parseExtras(String s) {
        Bundle b = new Bundle();
        for (String kv : s.split(",")) {
            int eq = kv.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String k = kv.substring(0, eq), v = kv.substring(eq + 1);
            if (v.matches("-?\\d+")) {
                b.putInt(k, Integer.parseInt(v));
            } else if (v.equals("true") || v.equals("false")) {
                b.putBoolean(k, Boolean.parseBoolean(v));
            } else {
                b.putString(k, v);
            }
        }
        return b;
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every task that comes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void shot(View v, String name) throws Exception {
        int w = app.getResources().getDisplayMetrics().widthPixels;
        // A view never laid out, such as an applied notification layout, is measured at the exact
        // screen width and an unbounded height first.
        if (v.getWidth() == 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        }
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bmp));
        // %02d pads to two digits (3 gives 03-Name.png); from 100 on the number is wider.
        File f = new File(screens, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot " + f);
    }
}
