/*
 * Test harness that hosts the theme's RootView in a full-screen Robolectric activity and drives it
 * the way the locker host does. The constructor wires up the unlock receiver, runs the view's
 * init, reset and resume calls, and draws a few frames. After that, tests feed it broadcasts,
 * touches and drags, each followed by frames that advance the main looper and redraw into an
 * off-screen bitmap. Unlock broadcasts sent by the theme are collected in unlocks and printed, and
 * screenshot saves the current bitmap as a PNG.
 */
package com.evrotia.goscreenlock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.view.RootView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Stand-in for the locker host (com.evrotia.goscreenlock): puts the theme's RootView in a
 * full-screen window, drives its lifecycle, passes touches, draws frames and prints the unlock
 * broadcasts the theme sends.
 */
public class LockHost {
    public final Activity activity;
    public final RootView root;
    public final List<Intent> unlocks = new ArrayList<Intent>();
    final Bitmap bitmap;
    final Canvas canvas;
    long downTime;

    public LockHost() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        // Set before setup so the window is built full screen without a title bar, which gives the
        // root the whole display.
        controller.get().setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        activity = controller.setup().get();
        // Registered before the root exists, so unlock broadcasts sent during its startup are
        // recorded too.
        activity.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                unlocks.add(intent);
                System.out.println("UNLOCK type=" + intent.getIntExtra("type", -1) + " action="
                        + intent.getStringExtra("action") + " pkgname=" + intent.getStringExtra("pkgname")
                        + " classname=" + intent.getStringExtra("classname") + " theme="
                        + intent.getStringExtra("theme") + " shareIntent=" + shortcut(intent));
            }
        }, new IntentFilter("com.evrotia.goscreenlock.unlock"));
        root = new RootView(activity);
        activity.setContentView(root);
        // Called in this order right after setContentView and before the first frame is drawn.
        root.onInit();
        root.onReset();
        root.onResume();
        // The off-screen target matches RootView's screen size, read after onInit has run.
        bitmap = Bitmap.createBitmap(RootView.screenWidth, RootView.screenHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        // 50 ms rounds up to four frames.
        frames(50);
    }

    /** What the system and the weather service send (10000: no temperatures). */
    public static Intent battery(int level, int status) {
        Intent i = new Intent(Intent.ACTION_BATTERY_CHANGED);
        i.putExtra(BatteryManager.EXTRA_LEVEL, level);
        // The scale is fixed at 100, so the level is the percent directly.
        i.putExtra(BatteryManager.EXTRA_SCALE, 100);
        i.putExtra(BatteryManager.EXTRA_STATUS, status);
        return i;
    }

    public static Intent weather(boolean ok, float curr, float high, float low) {
        Intent i = new Intent("com.evrotia.goscreenlock.bigtheme.colorfuldays.weatherdfilter");
        i.putExtra("issucced", ok);
        i.putExtra("type", 3);
        // A curr of 10000 or more leaves out all three temperatures, so the intent carries only
        // the success flag and the type.
        if (curr < 10000) {
            i.putExtra("curr", curr);
            i.putExtra("high", high);
            i.putExtra("low", low);
        }
        return i;
    }

    public static Intent shortcut(Intent unlock) {
        // Null when the unlock intent has no shareIntent bundle; otherwise the intent stored under
        // the same key inside that bundle.
        return unlock.getBundleExtra("shareIntent") == null ? null
                : (Intent) unlock.getBundleExtra("shareIntent").getParcelable("shareIntent");
    }

    /**
     * A frame every 16 ms of looper time (the clock the views read where the caller instruments
     * the view package) and at least as much real time, for the app's own threads.
     */
    public void frames(int ms) {
        // Runs ms / 16 frames, rounded up: 50 gives 4, 16 gives 1, and 0 gives none.
        for (int i = 0; i < ms; i += 16) {
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // Drawing after the idle lets the work posted for that frame show in the bitmap.
            root.draw(canvas);
        }
    }

    /** Frames until cond holds, for what the app's own threads post; gives up after 600 frames. */
    public void framesUntil(BooleanSupplier cond) {
        // The condition is checked before each frame, so one that already holds costs nothing.
        // After 600 frames, about 9.6 s of looper time, it returns without failing, so callers
        // must check cond themselves.
        for (int i = 0; i < 600 && !cond.getAsBoolean(); i++) {
            frames(16);
        }
    }

    public void send(Intent intent) {
        activity.sendBroadcast(intent);
        // The frame that follows idles the main looper, so a delivery queued there runs before the
        // caller looks at the result.
        frames(16);
    }

    public void touch(int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            // Later events reuse this down time, so the view sees them all as one gesture.
            downTime = SystemClock.uptimeMillis();
        }
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        root.dispatchTouchEvent(event);
        // Recycled right after dispatch, so the view must not keep the event.
        event.recycle();
    }

    public void drag(float x0, float y0, float x1, float y1, int steps) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= steps; i++) {
            frames(16);
            // Points are interpolated linearly: from 0 to 100 in 4 steps, the moves land at 25,
            // 50, 75 and 100. With zero steps the loop is skipped and only down and up are sent.
            touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
        }
        touch(MotionEvent.ACTION_UP, x1, y1);
        // Half a second of frames after the release lets animations started by it run.
        frames(500);
    }

    public void tap(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Center of the view in screen coordinates; the touch goes to the root with these same
        // values.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Down and up are sent at the same instant, with no frames between them.
        touch(MotionEvent.ACTION_UP, x, y);
        frames(50);
    }

    public File screenshot(String name) throws Exception {
        root.draw(canvas);
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens when it is missing; the PNG format ignores the quality value.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("SCREENSHOT " + file);
        return file;
    }

    /** The first view of the given class in the tree under v. */
    public static <T> T find(View v, Class<T> type) {
        // Depth-first: v itself wins, then each child subtree in child order; null when nothing
        // matches.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
