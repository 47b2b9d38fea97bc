/*
 * Drives the middle icon layer through Robolectric the way a launcher host would, in its GL view
 * MiddleViewOs73D and its 2D group MiddleViewItemGroup, and judges both by pixels of 480x800
 * frames. Every test starts blank and unlocks the layer by a purchase broadcast, the purchased
 * flag or an external-storage marker. Animations run on the wall clock, so age() moves the icons'
 * start times back by reflection rather than sleeping, and group() reaches the GL view's private
 * item group the same way.
 */
package com.sytadex.go.launcherex.theme.middle.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;

import com.sytadex.go.launcherex.theme.cover.CoverConfig;
import com.sytadex.go.launcherex.theme.cover.CoverState;
import com.sytadex.go.launcherex.theme.cover.ThemeRefreshThread;
import com.sytadex.go.launcherex.theme.db.ExternalStorageScanner;
import com.sytadex.go.launcherex.theme.db.ThemeSettingsStore;
import com.sytadex.go.launcherex.theme.db.ThemeStateProviderOs7;
import com.sytadex.go.launcherex.theme.middle.MiddleItemInfo;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** The middle icon layer as the launcher host drives it (GL view) and its 2D twin. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MiddleLayerTest {
    /**
     * Purchase-state action: buy() puts itemId and an int state on it, and only state 1 for the
     * layer's own product unlocks, as otherProductOrUnboughtStateDoesNotUnlock shows.
     */
    static final String RESPONSE = "go.launcherex.purchase.state.RESPONSE";
    // icon centres on a 480x800 screen: A (fades) at (144, 320), B (flies) at (336, 480)
    static final int AX = 144, AY = 320, BX = 336, BY = 480;

    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs after every test, so a test that leaves CoverState.themeEnabled false cannot blank the
     * layer for the tests after it.
     */
    @After
    public void themeOnAgain() {
        CoverState.themeEnabled = true; // a static; the next test's sandbox keeps it
    }

    /**
     * Lays the view out at 480x800, the size the icon centres above assume, and resumes it as the
     * host does; startAndScan waits for the threads this leaves running.
     */
    MiddleViewOs73D gl() {
        MiddleViewOs73D view = new MiddleViewOs73D(app);
        view.layout(0, 0, 480, 800);
        view.onResume();
        return view;
    }

    /**
     * A new ARGB_8888 bitmap is fully transparent, so any pixel still 0 after the draw was not
     * painted by the layer.
     */
    static Bitmap frame(MiddleViewOs73D view) {
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Robolectric delivers broadcasts through the main looper, so idling it runs the receivers
     * before send() returns; without it the next assertion would see the old state.
     */
    void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void buy(int state, String item) {
        send(new Intent(RESPONSE).putExtra("itemId", item).putExtra("state", state));
    }

    /**
     * Samples every fourth pixel both ways, a 120x200 grid on 480x800, and reports blank only if
     * every sample is 0; icons here cover tens of pixels, so a 4 px stride cannot step over one.
     */
    static boolean blank(Bitmap b) {
        for (int y = 0; y < b.getHeight(); y += 4)
            for (int x = 0; x < b.getWidth(); x += 4)
                if (b.getPixel(x, y) != 0) return false;
        return true;
    }

    static MiddleViewItem3DGroup group(MiddleViewOs73D view) throws Exception {
        Field f = MiddleViewOs73D.class.getDeclaredField("mViewControl");
        f.setAccessible(true);
        return (MiddleViewItem3DGroup) f.get(view);
    }

    /** The animation runs on the wall clock: move its start back instead of waiting. */
    static void age(List items, long ms) throws Exception {
        // GL icons keep startTime and CoverFlipView keeps animStartTime; subtracting ms makes the
        // next draw see ms more elapsed. The shift adds up over calls, so 1700, 600 and 700 put
        // the shake test 3000 ms in.
        for (Object icon : items) {
            Field f = icon.getClass().getDeclaredField(icon instanceof CoverFlipView ? "animStartTime" : "startTime");
            f.setAccessible(true);
            f.setLong(icon, f.getLong(icon) - ms);
        }
    }

    static MotionEvent down(float x, float y) {
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
    }

    @Test
    public void glLayerDrawsOnlyAfterPurchaseAndTapMovesToNextItem() throws Exception {
        MiddleViewOs73D view = gl();
        assertTrue(blank(frame(view)));
        buy(1, "com_sytadex_go_launcherex_theme_superos7");
        Bitmap b = frame(view);
        // AY - 20 is sampled rather than the centre because the centre shows the tap item; B is
        // checked the same way.
        assertEquals(Color.rgb(220, 40, 40), b.getPixel(AX, AY - 20));
        assertEquals(Color.rgb(30, 170, 60), b.getPixel(BX, BY - 20));
        assertEquals(Color.WHITE, b.getPixel(AX, AY)); // first tap item
        for (Object icon : group(view).items) ((ThemeAnimatedIcon) icon).setFilterMode(1);
        assertNotEquals(Color.rgb(220, 40, 40), frame(view).getPixel(AX, AY - 20)); // darkened
        for (Object icon : group(view).items) ((ThemeAnimatedIcon) icon).setFilterMode(0);
        assertEquals(Color.rgb(220, 40, 40), frame(view).getPixel(AX, AY - 20));
        // (AX, AY) hits A's tap item and is consumed; (10, 10) hits no icon, so onTouchEvent
        // returns false and the touch stays free for the host.
        assertTrue(view.onTouchEvent(down(AX, AY)));
        Thread.sleep(300); // the next item has played its two 150 ms frames (wall clock) and rests on the first
        assertEquals(Color.rgb(250, 230, 30), frame(view).getPixel(AX, AY)); // next item
        assertFalse(view.onTouchEvent(down(10, 10)));

        view.onConfigurationChanged(new Configuration()); // rotation: relayout, then it still redraws
        view.layout(0, 0, 800, 480);
        // Clearing the shadow's flag after the new layout means wasInvalidated can only come from
        // refresh() itself.
        shadowOf(view).clearWasInvalidated();
        view.refresh();
        assertTrue(shadowOf(view).wasInvalidated());
    }

    /** Starts the GL view and lets its SD-card scan (a thread) and the reload it posts finish. */
    Bitmap startAndScan() throws Exception {
        MiddleViewOs73D view = gl();
        // Threads are listed afresh for each class, so a ThemeRefreshThread started while the
        // scanner is being joined is still waited for; the idle then runs the reload they posted
        // to the main looper.
        for (Class<?> c : new Class<?>[] { ExternalStorageScanner.class, ThemeRefreshThread.class }) {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (c.isInstance(t)) t.join();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return frame(view);
    }

    @Test
    public void sdCardMarkerWrittenByPurchaseUnlocksNextStart() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(blank(startAndScan()));
        File marker = new File(Environment.getExternalStorageDirectory(), "Os7/purchase.txt");
        marker.getParentFile().mkdirs();
        FileWriter w = new FileWriter(marker);
        w.write("true"); // not written by the purchase path
        w.close();
        // A hand-written marker with that content still leaves the layer blank, so its mere
        // presence there unlocks nothing.
        assertTrue(blank(startAndScan()));
        assertFalse(ThemeSettingsStore.getInstance(app).isPurchased());

        // Only what writePurchaseFile writes unlocks the next start, which then also sets the
        // purchased flag in ThemeSettingsStore.
        new ExternalStorageScanner(app).writePurchaseFile();
        Bitmap b = startAndScan();
        assertEquals(Color.rgb(220, 40, 40), b.getPixel(AX, AY - 20));
        assertTrue(ThemeSettingsStore.getInstance(app).isPurchased());
    }

    @Test
    public void otherProductOrUnboughtStateDoesNotUnlock() {
        MiddleViewOs73D view = gl();
        buy(1, "some_other_item");
        buy(0, "com_sytadex_go_launcherex_theme_superos7");
        assertTrue(blank(frame(view)));
        assertFalse(ThemeSettingsStore.getInstance(app).isPurchased());
    }

    @Test
    public void shakeSwingsExitsAndFlipsToNextFrame() throws Exception {
        MiddleViewOs73D view = gl();
        buy(1, "com_sytadex_go_launcherex_theme_superos7");
        // A shake speed on bigBangStart starts the exit and flip; the ages below add up to 1700,
        // 2300 and 3000 ms.
        send(new Intent("com.sytadex.go.launcherex.theme.cover.bigBangStart").putExtra("big_bang_shake_speed_key", 50f));
        frame(view);
        age(group(view).items, 1700); // exit: A faded out, B flown up from its place
        Bitmap b = frame(view);
        assertEquals(0, b.getPixel(AX, AY - 20));
        assertEquals(0, b.getPixel(BX, BY - 20));
        age(group(view).items, 600); // flip in with the next frame, turning up about its bottom edge
        assertEquals(0, frame(view).getPixel(AX + 32, AY + 4));
        age(group(view).items, 700); // settled
        frame(view);
        b = frame(view);
        assertEquals(Color.rgb(40, 80, 220), b.getPixel(AX, AY - 20));
        assertEquals(Color.rgb(240, 140, 20), b.getPixel(BX, BY - 20));
    }

    @Test
    public void themeChangeRebuildsWithoutDuplicatesAndStateRowHides() throws Exception {
        ThemeSettingsStore.getInstance(app).setPurchased(true);
        MiddleViewItem3DGroup group = new MiddleViewItem3DGroup(null, app, 480, 800, true);
        group.resume(); // the host resumes a fresh view: one receiver still
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof ResumeThread3D) t.join(); // reloads the icons in the background
        }
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(RESPONSE)).size());
        MiddleViewItemGroup twin = new MiddleViewItemGroup(null, app, 480, 800, true);
        ThemeAnimatedIcon oldIcon = (ThemeAnimatedIcon) group.items.get(0);
        CoverFlipView oldFlip = (CoverFlipView) twin.items.get(0);
        // Sent twice: a rebuild that appended to the old icons instead of replacing them would
        // leave more than 2 items after the second.
        send(new Intent("com.sytadex.go.launcherex.supertheme.wallpaperchangeaction"));
        send(new Intent("com.sytadex.go.launcherex.supertheme.wallpaperchangeaction"));
        assertEquals(2, group.items.size());
        assertEquals(2, group.children.size());
        assertNull(oldIcon.mainBitmap); // the replaced icons are released
        assertNull(oldFlip.currentBitmap);

        // The purchased flag set at the start still holds, so a fresh GL view draws; the provider
        // row and themeStateChange then hide it.
        MiddleViewOs73D view = gl();
        assertFalse(blank(frame(view)));
        ContentValues row = new ContentValues();
        row.put("id", 20001);
        row.put("state", 1);
        app.getContentResolver().insert(ThemeStateProviderOs7.CONTENT_URI, row);
        send(new Intent("com.sytadex.go.launcherex.theme.cover.themeStateChange"));
        assertTrue(blank(frame(view)));
    }

    @Test
    public void loopedShakeFadesOutOverTheFlipsFirstHalf() throws Exception {
        MiddleViewOs73D view = gl();
        MiddleViewItemGroup twin = new MiddleViewItemGroup(null, app, 480, 800, true);
        buy(1, "com_sytadex_go_launcherex_theme_superos7");
        // The looped shake is driven on both groups at the same cumulative ages, 0, 5900 and 6350
        // ms.
        send(new Intent("com.sytadex.go.launcherex.theme.cover.bigBangStart").putExtra("big_bang_shake_effect_key", true));
        Bitmap gl = null, b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        for (long ms : new long[] { 0, 5900, 450 }) { // held after the flip, then 450 of A's 700 ms fade-out
            age(group(view).items, ms);
            age(twin.items, ms);
            gl = frame(view);
            // The twin's bitmap is reused, so it is erased before each draw; frame() makes a new
            // one each time.
            b.eraseColor(0);
            twin.draw(new Camera(), new Matrix(), new Canvas(b), new Paint());
        }
        // 450 of 700 ms is past the fade's midpoint; the checks ask only that A's alpha has
        // dropped below 128, half of 255, on both groups.
        assertTrue(Color.alpha(gl.getPixel(AX, AY - 20)) < 128);
        assertTrue(Color.alpha(b.getPixel(AX, AY - 20)) < 128);
    }

    @Test
    public void edgeAlignedIconWithoutTapItemsStartsAtTheEdge() {
        // Align 3 on both axes puts the 64 px icon, scaled by CoverConfig.scale, at the right and
        // bottom edges: on a 480x800 screen at scale 1 its corner is (416, 736); ThemeAnimatedIcon
        // without tap items must take the same spot.
        MiddleItemInfo config = new MiddleItemInfo();
        config.alignX = 3;
        config.alignY = 3;
        config.bitmapPaths.put(0, "middle/icon_a0");
        CoverFlipView flip = new CoverFlipView(null, config, app, 480, 800, true);
        assertEquals(CoverConfig.getScreenWidth() - 64 * CoverConfig.scale, flip.x, 0.5f);
        assertEquals(CoverConfig.getScreenHeight() - 64 * CoverConfig.scale, flip.y, 0.5f);
        ThemeAnimatedIcon icon = new ThemeAnimatedIcon(null, config, app, 480, 800, true);
        assertEquals(flip.x, icon.drawX, 0.5f);
        assertEquals(flip.y, icon.drawY, 0.5f);
    }

    @Test
    public void configChangeWithoutResizeStillRedraws() {
        // Unlike the rotation case, the view sits in a real activity and gets no new size, so no
        // layout pass invalidates it; the 100 ms idles let the attach and the change finish before
        // refresh() is checked.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MiddleViewOs73D view = new MiddleViewOs73D(activity);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        view.onConfigurationChanged(new Configuration()); // e.g. dark mode: no new size
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(view).clearWasInvalidated();
        view.refresh();
        assertTrue(shadowOf(view).wasInvalidated());
    }

    @Test
    public void twinDrawsOn2DCanvasAfterPurchaseAndTapMovesToNextItem() throws Exception {
        // The twin draws through the caller's Camera, Matrix, Canvas and Paint and takes taps
        // through dispatchTouchEvent; its one bitmap is never erased, so each draw paints over the
        // last.
        MiddleViewItemGroup group = new MiddleViewItemGroup(null, app, 480, 800, true);
        Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        group.draw(new Camera(), new Matrix(), new Canvas(b), new Paint());
        assertTrue(blank(b));
        buy(1, "com_sytadex_go_launcherex_theme_superos7");
        group.draw(new Camera(), new Matrix(), new Canvas(b), new Paint());
        assertEquals(Color.rgb(220, 40, 40), b.getPixel(AX, AY - 20));
        assertEquals(Color.rgb(30, 170, 60), b.getPixel(BX, BY - 20));
        assertTrue(group.dispatchTouchEvent(down(AX, AY)));
        Thread.sleep(300); // as above: the next item rests on its first frame
        group.draw(new Camera(), new Matrix(), new Canvas(b), new Paint());
        assertEquals(Color.rgb(250, 230, 30), b.getPixel(AX, AY));
    }
}
