/*
 * Checks the cover layer's pixels as a host would drive it. Before each test, start() posts a
 * sticky battery level of 57, sizes CoverConfig to 480x800, and builds, loads, unhides and
 * prepares a control while the purchase is still locked. Each test then uses buy() to send
 * purchase responses, touch() for input, send() and battery() for broadcasts, and frame() to run
 * update then draw on a black bitmap. Assertions probe single pixels at the positions listed
 * below, or count non-background pixels in a box with painted(). The animations run on the wall
 * clock, so idle() really sleeps, and every frame() call also advances the animation by one step.
 */
package com.sytadex.go.launcherex.theme.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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
import android.os.BatteryManager;
import android.os.Looper;
import android.view.MotionEvent;

import com.sytadex.go.launcherex.theme.db.ThemeSettingsStore;
import com.sytadex.go.launcherex.theme.db.ThemeStateProviderOs7;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The cover layer (ThemeViewControl) as the launcher host drives it, on a 480x800 screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoverLayerTest {
    /**
     * painted() counts any pixel that differs from BG, so a theme pixel that is exactly black
     * counts as unpainted.
     */
    static final int BG = Color.BLACK;
    // from assets/cover/theme.xml: battery bar 330..430 x 66..90, sun at (60,180), mail icon at (70,650),
    // music icon at (170,650), dial 340..440 x 600..700, clock face centre (98,380), page card 100..180 x 220..320
    final Application app = RuntimeEnvironment.getApplication();
    ThemeViewControl control;
    CoverTheme theme;

    void idle(long ms) {
        try {
            Thread.sleep(ms); // the theme's animations run on the wall clock
        } catch (InterruptedException e) {
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    void send(Intent intent) {
        app.sendBroadcast(intent);
        idle(0);
    }

    /**
     * Sticky, so the control created later in start() still receives level 57.
     */
    void battery(int level) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
        idle(0);
    }

    /**
     * The tests expect state 1 for the theme's item to unlock it; state 0, or any other item id,
     * leaves it locked.
     */
    void buy(String item, int state) {
        send(new Intent("go.launcherex.purchase.state.RESPONSE").putExtra("itemId", item).putExtra("state", state));
    }

    /**
     * A new Camera, Matrix and Paint are made each time. Each call also runs update, so frame()
     * moves animations on by a step even when its bitmap is thrown away.
     */
    Bitmap frame() {
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(BG);
        control.update();
        control.draw(new Camera(), new Matrix(), canvas, new Paint());
        return bitmap;
    }

    void touch(int action, float x, float y) {
        // Event times are 0 and the event is never recycled; the control only sees the action and
        // position.
        control.onTouch(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * The bounds are half-open: painted(b, 170, 440, 290, 600) scans 120 x 160 = 19200 pixels.
     */
    static int painted(Bitmap b, int left, int top, int right, int bottom) {
        int n = 0;
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                if (b.getPixel(x, y) != BG) {
                    n++;
                }
            }
        }
        return n;
    }

    @Before
    public void start() {
        battery(57);
        CoverConfig.setSize(480, 800);
        CoverConfig.setVertical(true);
        control = new ThemeViewControl(app, 480, 800);
        theme = ThemeDataSource.getInstance(app).getCoverTheme();
        control.load(theme);
        control.setHidden(false);
        control.prepare(theme);
        idle(300);
    }

    // job 23: before the purchase only the two widgets; after the purchase response everything
    @Test
    public void drawsWidgetsThenWholeThemeAfterPurchase() {
        Bitmap before = frame();
        // The bar spans x 330..430, so 100 px wide; at 57% the green fill ends at 330 + 57 = 387.
        // That makes x 335 green and x 425 the grey of the empty part.
        assertEquals(Color.rgb(60, 220, 60), before.getPixel(335, 78)); // battery bar filled to 57%
        assertEquals(Color.rgb(90, 90, 90), before.getPixel(425, 78));
        // More than 200 painted pixels in the 140 x 50 box around the clock widget.
        assertTrue(painted(before, 30, 70, 170, 120) > 200); // the time written on the clock widget
        assertEquals(BG, before.getPixel(60, 180));
        assertEquals(BG, before.getPixel(70, 650));

        buy("com_sytadex_go_launcherex_theme_superos7", 1);
        Bitmap after = frame();
        assertEquals(Color.rgb(250, 210, 40), after.getPixel(60, 180)); // decoration
        assertEquals(Color.rgb(40, 110, 220), after.getPixel(70, 650)); // icon
        assertEquals(Color.rgb(20, 160, 150), after.getPixel(345, 605)); // dial
        assertEquals(Color.rgb(240, 140, 40), after.getPixel(140, 300)); // hanging page
        assertEquals(Color.rgb(90, 170, 230), after.getPixel(420, 400)); // weather
        // clock face, out of the hour and minute hands' reach; the thin second hand covers one at most
        int face = Color.rgb(250, 250, 250);
        // Either point will do, since the second hand can cover one of them but not both.
        assertTrue(after.getPixel(58, 340) == face || after.getPixel(138, 420) == face);
        assertTrue(ThemeSettingsStore.getInstance(app).isThemeEnabled());
    }

    @Test
    public void otherItemOrUnboughtResponseKeepsLock() {
        // The other item with state 1 comes first, then the right item with state 0; after both
        // the theme must still be locked.
        buy("some_other_item", 1);
        buy("com_sytadex_go_launcherex_theme_superos7", 0);
        assertEquals(BG, frame().getPixel(60, 180));
        assertFalse(ThemeSettingsStore.getInstance(app).isThemeEnabled());
    }

    // job 24: tap bursts, drag leaves particles, fast swipe shakes the dial (at most every 6 s)
    @Test
    public void tapDragAndSwipeEffects() {
        touch(MotionEvent.ACTION_DOWN, 240, 500);
        touch(MotionEvent.ACTION_UP, 240, 500);
        // The box reaches 70 px to each side of the tap at (240, 500), 60 px above it and 100 px
        // below.
        assertEquals("no burst before the purchase", 0, painted(frame(), 170, 440, 290, 600));

        buy("com_sytadex_go_launcherex_theme_superos7", 1);
        touch(MotionEvent.ACTION_DOWN, 240, 500);
        touch(MotionEvent.ACTION_UP, 240, 500);
        assertTrue(painted(frame(), 170, 440, 290, 600) > 0);
        // One second later the burst is gone from the same box.
        idle(1000);
        assertEquals("bursts fade", 0, painted(frame(), 170, 440, 290, 600));

        touch(MotionEvent.ACTION_DOWN, 230, 520); // long press: the touch effect at the finger
        idle(400);
        // This frame advances the effect; the next frame is the one that is measured.
        frame();
        assertTrue(painted(frame(), 220, 480, 240, 500) > 0);
        touch(MotionEvent.ACTION_UP, 230, 520);
        // One frame after the finger lifts, then the next must be empty in the box.
        frame();
        assertEquals(0, painted(frame(), 220, 480, 240, 500));

        touch(MotionEvent.ACTION_DOWN, 100, 500);
        touch(MotionEvent.ACTION_MOVE, 200, 520);
        // The box 150..250 x 470..570 covers the drag's path from (100, 500) to (200, 520).
        assertTrue(painted(frame(), 150, 470, 250, 570) > 0);
        touch(MotionEvent.ACTION_UP, 200, 520);

        // (342, 602) lies just inside the dial's top-left corner at (340, 600), so any rotation of
        // the dial changes this pixel.
        assertEquals(Color.rgb(20, 160, 150), frame().getPixel(342, 602));
        control.onSwipe(900, theme);
        // the shake's angle passes through 0 every 126 ms: a few frames, one of them off a zero
        boolean moved = false;
        for (int i = 0; i < 4 && !moved; i++) {
            // Waits 200 ms first, then 40 ms between tries: at most 320 ms of shaking, sampled on
            // up to four frames.
            idle(i == 0 ? 200 : 40);
            moved = frame().getPixel(342, 602) != Color.rgb(20, 160, 150);
        }
        assertTrue("dial corner moved", moved);
        // 1.5 s after the first swipe, still inside the 6 s window, so the second swipe must leave
        // the dial still.
        idle(1500);
        control.onSwipe(900, theme); // within 6 s: particles instead of a shake
        idle(100);
        assertEquals(Color.rgb(20, 160, 150), frame().getPixel(342, 602));
    }

    // job 25: a state broadcast turns a component off, messages drive the widgets, rotation relayouts
    @Test
    public void statesMessagesAndRelayout() {
        buy("com_sytadex_go_launcherex_theme_superos7", 1);
        ContentValues off = new ContentValues();
        off.put("id", 41);
        off.put("type", 2);
        off.put("state", 1);
        // Row id 41 is expected to switch off the icon at (170, 650) and leave the mail icon at
        // (70, 650).
        app.getContentResolver().insert(ThemeStateProviderOs7.CONTENT_URI, off);
        send(new Intent("com.sytadex.go.launcherex.theme.cover.themeStateChange"));
        Bitmap b = frame();
        assertEquals(BG, b.getPixel(170, 650));
        assertEquals(Color.rgb(40, 110, 220), b.getPixel(70, 650));

        battery(23);
        // At 23% the fill would end at 330 + 23 = 353, which would make x 380 grey; it is still
        // green because the widget is not yet following the battery.
        assertEquals(Color.rgb(60, 220, 60), frame().getPixel(380, 78)); // not followed before message 3
        send(new Intent("com.sytadex.go.launcherex.theme.msg.coming.action").putExtra("param", 3));
        // The level is posted again after message 3, because the change sent before it was not
        // taken up.
        battery(23);
        assertEquals(Color.rgb(90, 90, 90), frame().getPixel(380, 78));

        // 600/480 = 1000/800 = 1.25, so every theme position is scaled by 1.25; the probes sit
        // just inside the scaled shapes.
        CoverConfig.setSize(600, 1000);
        control.setViewSize(600, 1000);
        control.relayout(theme, false);
        b = frame();
        assertEquals(Color.rgb(40, 110, 220), b.getPixel(60, 790)); // icon at scaled (50, 775)
        assertEquals(Color.rgb(200, 60, 160), b.getPixel(370, 200)); // second page (id 11) at scaled x 325
    }

    @Test
    public void releaseThenPrepareReloads() {
        buy("com_sytadex_go_launcherex_theme_superos7", 1);
        control.release();
        // After release the layer draws nothing, even though the theme is bought.
        assertEquals(BG, frame().getPixel(70, 650));
        control.prepare(theme);
        idle(300);
        Bitmap b = frame();
        assertEquals(Color.rgb(40, 110, 220), b.getPixel(70, 650));
        assertEquals(Color.rgb(240, 140, 40), b.getPixel(140, 300));
        // The second page's position in the 480-wide layout; compare x 370 at the 1.25 scale
        // above.
        assertEquals(Color.rgb(200, 60, 160), b.getPixel(300, 200));
    }

    // effect preview: effect-capable icons show for an unpaid user, and the theme's parts go after; a buyer keeps them
    @Test
    public void effectPreview() {
        control.startEffect();
        // Unpaid preview: the test expects the mail icon shown and the icon at (170, 650) absent.
        Bitmap b = frame();
        assertEquals(Color.rgb(40, 110, 220), b.getPixel(70, 650));
        assertEquals(BG, b.getPixel(170, 650));
        control.stopEffect();
        // Once the preview stops, an unpaid user sees neither icons nor decoration nor page.
        b = frame();
        assertEquals(BG, b.getPixel(70, 650));
        assertEquals(BG, b.getPixel(60, 180)); // decoration
        assertEquals(BG, b.getPixel(140, 300)); // hanging page

        buy("com_sytadex_go_launcherex_theme_superos7", 1);
        control.startEffect();
        control.stopEffect();
        // Bought: after a preview everything stays, including the icon the preview alone does not
        // show.
        b = frame();
        assertEquals(Color.rgb(40, 110, 220), b.getPixel(70, 650));
        assertEquals(Color.rgb(230, 70, 140), b.getPixel(170, 650));
        assertEquals(Color.rgb(250, 210, 40), b.getPixel(60, 180));
        assertEquals(Color.rgb(240, 140, 40), b.getPixel(140, 300));
    }

    // the theme's parts are built again by the preview after a purchase: one drifting cloud, back at its start
    @Test
    public void previewAfterPurchaseKeepsOneCloud() {
        buy("com_sytadex_go_launcherex_theme_superos7", 1);
        // 60 frames move the cloud from x 200 to about x 260.
        for (int i = 0; i < 60; i++) {
            frame(); // the cloud drifts 1 px a frame from x 200
        }
        control.startEffect();
        control.stopEffect();
        Bitmap b = frame();
        // After the preview rebuilds the parts, the cloud is back near x 200, so x 246 shows its
        // colour; x 345 must not, which shows no second cloud is left drifting.
        assertEquals(Color.rgb(240, 240, 250), b.getPixel(246, 180));
        assertTrue(b.getPixel(345, 180) != Color.rgb(240, 240, 250)); // no copy left drifting
    }

    // a theme with a dial plate (drawn at 0,0): prepare loads it and what follows it
    @Test
    public void dialPlateThemeLoads() {
        DialPlateConfig plate = new DialPlateConfig();
        plate.image = "cover/dial";
        // The plate is added to the shared theme object, and a new control is built so that load()
        // sees it.
        theme.dialPlateConfigs.add(plate);
        control = new ThemeViewControl(app, 480, 800);
        control.load(theme);
        control.setHidden(false);
        control.prepare(theme);
        idle(300);
        buy("com_sytadex_go_launcherex_theme_superos7", 1);
        // The box holds 100 x 50 = 5000 pixels, so more than 4000 means over 80% of it is covered
        // by the plate.
        assertTrue(painted(frame(), 0, 0, 100, 50) > 4000);
        control.release();
        control.prepare(theme);
        idle(300);
        Bitmap b = frame();
        assertTrue(painted(b, 0, 0, 100, 50) > 4000);
        assertEquals(Color.rgb(40, 110, 220), b.getPixel(70, 650));
    }

    // a tap on a hanging page's card selects its next child: the battery effect (mask cut by the level)
    @Test
    public void pageTapShowsBatteryChild() {
        buy("com_sytadex_go_launcherex_theme_superos7", 1);
        // first child: frame animation; its white frame takes turns with a yellow one every 300 ms
        boolean white = false;
        // Up to seven checks over 0 + 6 x 100 = 600 ms, which spans two 300 ms phases, so the
        // white phase must appear.
        for (int i = 0; i < 7 && !white; i++) {
            idle(i == 0 ? 0 : 100);
            white = frame().getPixel(130, 160) == Color.rgb(255, 255, 255);
        }
        assertTrue(white);
        touch(MotionEvent.ACTION_DOWN, 120, 270);
        touch(MotionEvent.ACTION_UP, 120, 270);
        Bitmap b = frame();
        // Color.BLACK equals BG, so this only shows that nothing lighter is drawn left of the cut
        // at 57% of the card.
        assertEquals(Color.BLACK, b.getPixel(112, 142)); // mask kept left of the 57% cut
        assertEquals(Color.rgb(40, 40, 40), b.getPixel(160, 175)); // frame shows right of it
    }
}
