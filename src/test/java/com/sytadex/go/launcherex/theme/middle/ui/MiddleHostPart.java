/*
 * Drives the middle icon layer in two phases, with no test runner of its own:
 * CoverHostRunner.middle calls run(). The first phase puts the GL view through layout, onCreate,
 * onResume, taps, scrolling, a shake, a theme change and theme-state rows, then onStop and
 * onDestroyed. The second phase builds the 2D group with this object as its refresh listener,
 * registers it in CoverViewRegistry, and repeats tap and shake. frame() draws whichever of view
 * and group is current, and idle() waits for the background scan and reload threads before idling
 * the main looper.
 */
package com.sytadex.go.launcherex.theme.middle.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;

import com.sytadex.go.launcherex.theme.cover.ThemeRefreshThread;
import com.sytadex.go.launcherex.theme.cover.ui.CoverViewRegistry;
import com.sytadex.go.launcherex.theme.db.ExternalStorageScanner;
import com.sytadex.go.launcherex.theme.db.ThemeStateProviderOs7;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The launcher host stand-in's part for the middle icon layer (run from CoverHostRunner): creates the GL
 * view MiddleViewOs73D and, as a 2D launcher would, MiddleViewItemGroup; drives them as the host does and
 * sends the host's broadcasts; frames go to target/screens/middle-*.png.
 * It starts behind the purchase check, as a user does: unpaid, the layer draws nothing.
 */
public class MiddleHostPart implements ThemeRefreshListener {
    final Application app;
    /**
     * Counts every refresh request from the 2D group; all four listener methods ignore their
     * rectangle and delay and only add one.
     */
    int refreshes;

    public void refresh() {
        refreshes++;
    }

    public void refresh(int l, int t, int r, int b) {
        refreshes++;
    }

    public void refreshDelay(long delayMillis) {
        refreshes++;
    }

    public void refreshDelay(long delayMillis, int l, int t, int r, int b) {
        refreshes++;
    }

    void idle() throws Exception {
        // The scanner is joined before the refresh thread is looked for, because the scan starts
        // the reload; a fresh thread list is taken for each class, so a reload thread started by
        // the scan is found. join() has no timeout.
        for (Class<?> c : new Class<?>[] { ExternalStorageScanner.class, ThemeRefreshThread.class }) {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (c.isInstance(t)) t.join(); // the SD-card scan, then the reload it starts
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    void send(String what, Intent intent) throws Exception {
        System.out.println("host -> theme: " + what + " " + intent.getAction());
        app.sendBroadcast(intent);
        idle();
    }

    static void save(Bitmap bitmap, String name) throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "middle-" + name + ".png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("frame: target/screens/middle-" + name + ".png");
    }

    static Bitmap blank() {
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        return bitmap;
    }

    MiddleViewOs73D view;
    MiddleViewItemGroup group;

    /** One frame of the GL view, or of the 2D group once there is one; saved when a name is given. */
    void frame(String name) throws Exception {
        Bitmap bitmap = blank();
        if (group == null) {
            view.draw(new Canvas(bitmap));
        } else {
            group.draw(new Camera(), new Matrix(), new Canvas(bitmap), new Paint(Paint.ANTI_ALIAS_FLAG));
        }
        if (name != null) {
            // The gl- or 2d- prefix lets both phases use the same step names, such as 1-start.
            save(bitmap, (group == null ? "gl-" : "2d-") + name);
        }
    }

    /** Frames drawn one after another as the host does, saved at: swing, exit, flip in, settled. */
    void shakeFrames(String name) throws Exception {
        send("shake", new Intent("com.sytadex.go.launcherex.theme.cover.bigBangStart").putExtra("big_bang_shake_speed_key", 50f));
        long start = System.currentTimeMillis();
        // Frames are drawn without pause for about 3.2 s, and a frame is saved only when the next
        // mark in milliseconds has passed. For example, a frame at 1650 ms saves name+"1". If a
        // frame is slow, one mark is saved per frame.
        long[] marks = { 300, 1600, 2300, 3200 };
        for (int k = 0; k < marks.length;) {
            boolean due = System.currentTimeMillis() - start >= marks[k];
            // k++ yields the old index, so the first saved frame is name+"0".
            frame(due ? name + k++ : null);
        }
    }

    static MotionEvent tap(float x, float y) {
        System.out.println("host -> theme: tap at " + (int) x + "," + (int) y);
        // Event times are 0 and the event is never recycled.
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
    }

    void themeRow(int state) {
        ContentValues row = new ContentValues();
        row.put("id", 20001);
        row.put("state", state);
        Uri uri = ThemeStateProviderOs7.CONTENT_URI;
        // The row is updated in place first and inserted only when no row matched, so repeated
        // calls never add a second row for id 20001.
        if (app.getContentResolver().update(Uri.withAppendedPath(uri, "20001"), row, "id=?", new String[] { "20001" }) == 0) {
            app.getContentResolver().insert(uri, row);
        }
    }

    MiddleHostPart(Application app) {
        this.app = app;
    }

    public static void run(Application app) throws Exception {
        new MiddleHostPart(app).start();
    }

    void start() throws Exception {
        // External storage reports mounted before the view is created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's SD card
        view = new MiddleViewOs73D(app);
        // Gives the view its 480x800 bounds, matching blank(), before anything is drawn.
        view.layout(0, 0, 480, 800);
        view.onCreate();
        view.onResume();
        idle();
        frame("1-start");
        view.onTouchEvent(tap(144, 320));
        frame("3-tap-next-item");
        System.out.println("host -> theme: scroll offset -60");
        view.onUpdateOffset(-60);
        frame("4-scrolled");
        // The offset is reset before the shake, so the shake frames start unscrolled.
        view.onUpdateOffset(0);
        shakeFrames("5-shake-");
        send("theme change", new Intent("com.sytadex.go.launcherex.supertheme.wallpaperchangeaction").putExtra("changethemekey", 2));
        frame("6-theme-change");
        themeRow(1);
        send("theme state (row 20001 off)", new Intent("com.sytadex.go.launcherex.theme.cover.themeStateChange"));
        frame("7-theme-off");
        // The row is switched back on before the GL view stops, so the 2D phase does not start
        // with the theme off.
        themeRow(0);
        send("theme state (row 20001 on)", new Intent("com.sytadex.go.launcherex.theme.cover.themeStateChange"));
        view.onStop();
        view.onDestroyed();

        group = new MiddleViewItemGroup(this, app, 480, 800, true);
        // The group is registered for the whole 2D phase and removed again at the end.
        CoverViewRegistry.getInstance().setViewControl(group);
        group.resume();
        idle();
        frame("1-start");
        group.dispatchTouchEvent(tap(144, 320));
        frame("2-tap-next-item");
        shakeFrames("3-shake-");
        System.out.println("theme -> host: " + refreshes + " refresh requests from the 2D layer");
        group.clear();
        CoverViewRegistry.getInstance().setViewControl(null);
    }
}
