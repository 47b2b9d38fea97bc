/*
 * Plays through one fixed script against the cover layer and writes each step's frame as a PNG,
 * for inspection by eye rather than asserting anything. The order is required: the battery level
 * is posted as a sticky broadcast before the layer exists, the host window and CoverConfig are set
 * before the control is built, and load, setHidden(false) and prepare come before the first frame.
 * Every frame() runs update then draw on a fresh bitmap of the current width and height, and then
 * prints only the outgoing broadcasts and activity starts not yet shown. width and height change
 * partway through, for the landscape step.
 */
package com.sytadex.go.launcherex.theme.cover;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.sytadex.go.launcherex.theme.db.ThemeStateProviderOs7;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Stand-in for the launcher host (com.sytadex.go.launcherex), which is not available: it does the
 * host's part for the cover layer and no more. Sets the screen size, fills LauncherHost, creates
 * ThemeViewControl, loads the theme's config, unhides and prepares it, then per frame calls update
 * and draw onto a bitmap saved in target/screens/; passes touches and swipes and sends the
 * broadcasts the host sends (battery, states, messages). Prints what leaves the app. It starts, as a
 * user does, behind the purchase check: the purchased theme is shown by the tests alone.
 * Run: mvn -q test -Dtest=CoverHostRunner -Dsurefire.failIfNoSpecifiedTests=false [-Dbattery=57]
 * The middle icon layer's part (GL view and 2D twin) is MiddleHostPart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoverHostRunner {
    /**
     * The same Camera, Matrix and Paint are reused for every frame, as a host would keep them.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final Camera camera = new Camera();
    final Matrix matrix = new Matrix();
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * frame() reads these on every call, so changing them before setViewSize changes the bitmap
     * size too.
     */
    int width = 480, height = 800;
    ThemeViewControl control;
    CoverTheme theme;

    void idle(long ms) {
        try {
            // An interruption is ignored; the main looper is idled whether or not the full wait
            // passed.
            Thread.sleep(ms); // the theme's animations run on the wall clock
        } catch (InterruptedException e) {
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    void send(String what, Intent intent) {
        System.out.println("host -> theme: " + what + " " + intent.getAction());
        app.sendBroadcast(intent);
        idle(0);
    }

    /** update + draw of one frame, saved as target/screens/cover-NAME.png */
    Bitmap frame(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        // update comes before draw, so each frame reflects the time slept since the previous one.
        control.update();
        control.draw(camera, matrix, canvas, paint);
        File dir = new File("target/screens");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "cover-" + name + ".png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("frame: target/screens/cover-" + name + ".png");
        printOutgoing();
        return bitmap;
    }

    /**
     * Index into the shadow's cumulative broadcast list; printOutgoing advances it, so every
     * broadcast is examined exactly once across all frames.
     */
    int seenBroadcasts;

    void printOutgoing() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (; seenBroadcasts < sent.size(); seenBroadcasts++) {
            Intent i = sent.get(seenBroadcasts);
            // Only actions with this prefix are printed. The runner's own broadcasts (battery,
            // state change, messages, weather) do not carry it and are skipped.
            if (i.getAction() != null && i.getAction().startsWith("com.sytadex.go.launcherex.supertheme")) {
                System.out.println("theme -> host: broadcast " + i.getAction() + " " + i.getExtras());
            }
        }
        Intent started;
        // getNextStartedActivity removes each start from the queue, so each one is printed once
        // and the loop ends when the queue is empty (null).
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("theme -> system: start activity " + started);
        }
    }

    void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same uptime value, and the meta state is 0.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        control.onTouch(e);
        // The event is recycled right after onTouch, so the control must not keep a reference to
        // it.
        e.recycle();
    }

    /** The device's battery, as Android announces it (sticky). */
    void battery(int level) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        // A sticky broadcast stays available to receivers registered later, which is why the level
        // is set before the control registers its own.
        app.sendStickyBroadcast(intent);
        idle(0);
    }

    @Test
    public void run() throws Exception {
        // Level from -Dbattery, 57 when the property is absent; a non-numeric value throws
        // NumberFormatException before anything else runs.
        battery(Integer.parseInt(System.getProperty("battery", "57")));
        // setup() drives the activity through to resumed, so its window has a decor view to hand
        // to LauncherHost.
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        LauncherHost.set(launcher, launcher.getWindow().getDecorView());
        CoverConfig.init(app);
        CoverConfig.setSize(width, height);
        CoverConfig.setVertical(true);

        control = new ThemeViewControl(app, width, height);
        theme = ThemeDataSource.getInstance(app).getCoverTheme();
        control.load(theme);
        control.setHidden(false);
        control.prepare(theme);
        // 300 ms plus idling let prepare's loading finish before the first frame.
        idle(300);
        frame("1-start");

        touch(MotionEvent.ACTION_DOWN, 240, 480);
        touch(MotionEvent.ACTION_UP, 240, 480);
        idle(30);
        frame("3-tap-burst");

        // (120, 270) lies inside the page card at 100..180 x 220..320 listed in CoverLayerTest.
        touch(MotionEvent.ACTION_DOWN, 120, 270);
        touch(MotionEvent.ACTION_UP, 120, 270);
        frame("3b-page-tap-battery-child");

        // The finger is held down for 400 ms before the frame, so the press counts as a long
        // press.
        touch(MotionEvent.ACTION_DOWN, 240, 480);
        idle(400);
        frame("3c-long-press-held");
        touch(MotionEvent.ACTION_UP, 240, 480);

        touch(MotionEvent.ACTION_DOWN, 100, 500);
        // Eight moves of 30 px right and 10 px down: step 8 is at (100+240, 500+80) = (340, 580),
        // which is where the up lands.
        for (int i = 1; i <= 8; i++) {
            touch(MotionEvent.ACTION_MOVE, 100 + 30 * i, 500 + 10 * i);
        }
        touch(MotionEvent.ACTION_UP, 340, 580);
        idle(30);
        frame("4-drag-particles");

        System.out.println("host -> theme: swipe at 900 px/s");
        control.onSwipe(900, theme);
        idle(100);
        frame("5-swipe-dial-shake");

        // In CoverLayerTest this same row takes away the icon drawn at (170, 650).
        ContentValues off = new ContentValues();
        off.put("id", 41);
        off.put("type", 2);
        off.put("state", 1);
        // The row is inserted before the broadcast goes out, so the theme reads the new state when
        // it reacts.
        app.getContentResolver().insert(ThemeStateProviderOs7.CONTENT_URI, off);
        send("state change (icon 41 off)", new Intent("com.sytadex.go.launcherex.theme.cover.themeStateChange"));
        frame("6-icon-off");

        Intent stopClock = new Intent("com.sytadex.go.launcherex.theme.msg.coming.action");
        stopClock.putExtra("param", 4);
        send("message param=4 (stop clock widget)", stopClock);
        Intent startBattery = new Intent("com.sytadex.go.launcherex.theme.msg.coming.action");
        startBattery.putExtra("param", 3);
        send("message param=3 (start battery widget)", startBattery);
        // The new level comes after message 3; CoverLayerTest shows the battery bar does not
        // follow changes before that message.
        battery(23);
        frame("7-messages-battery-23");

        control.startEffect();
        frame("7b-effect-preview");
        control.stopEffect();

        // Width and height are swapped for landscape, and the orientation flag is cleared before
        // the view is resized and laid out again.
        width = 800;
        height = 480;
        CoverConfig.setVertical(false);
        control.setViewSize(width, height);
        control.relayout(theme, true);
        frame("8-landscape");

        // Back to portrait, then release and prepare, so this frame shows a fully reloaded layer.
        width = 480;
        height = 800;
        CoverConfig.setVertical(true);
        control.setViewSize(width, height);
        control.relayout(theme, false);
        control.release();
        control.prepare(theme);
        idle(300);
        Intent weather = new Intent("com.evrotia.goscreenlock.bigtheme.colorfuldays.weatherdfilter");
        weather.putExtra("issucced", true).putExtra("type", 2).putExtra("curr", -7.0f);
        send("weather (the app's weather module)", weather);
        frame("9-release-prepare");
        // destroy comes before the popup click, so that click is the only thing still running.
        control.destroy();
        System.out.println("user taps the settings popup's button");
        // Null when the run opened no popup; the click then does not happen.
        android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null) {
            popup.getContentView().performClick();
            printOutgoing();
        }
    }

    @Test
    public void middle() throws Exception {
        // MiddleHostPart runs in this test's own application instance.
        com.sytadex.go.launcherex.theme.middle.ui.MiddleHostPart.run(app);
    }
}
