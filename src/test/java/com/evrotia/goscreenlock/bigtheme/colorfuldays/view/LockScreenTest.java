/*
 * Builds the lock screen through LockHost, then drives it with broadcasts, drags and stepped
 * frames. It checks the clock, the charging text, unlock and camera swipes, the pull-up board and
 * its toggles, and the weather, calendar, calculator and volume panels by reading the views'
 * fields directly. Several of those fields are static (RootView.visible, MainContentView.mode,
 * contentParams, animDirection, AppUtil.themeConfig), so a test that sets one assumes it starts
 * from what a new LockHost leaves. Unlocks are counted in host.unlocks, and the type or action
 * extra on each intent tells which path fired.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.provider.CalendarContract;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.Calendar;
import java.util.TimeZone;

import com.evrotia.goscreenlock.FakeCalendarProvider;
import com.evrotia.goscreenlock.LockHost;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.calendar.CalendarLoader;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
// the views' animations read the looper clock, which LockHost.frames steps 16 ms a frame however
// slow the machine draws
@Config(instrumentedPackages = "com.evrotia.goscreenlock.bigtheme.colorfuldays.view")
public class LockScreenTest {
    Context app = RuntimeEnvironment.getApplication();

    /**
     * Returns the resource id the image's drawable was created from, or 0 when it has none. Tests
     * compare this against AppUtil.getDrawableId or R.drawable.
     */
    static int res(View v) {
        Drawable d = ((ImageView) v).getDrawable();
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    static MainContentView content(LockHost host) {
        return host.root.mainContentView;
    }

    @Test
    public void job7_clockDateChargingBlinkAndLifecycle() throws InterruptedException {
        // the hour digit and the date checked below turn at an hour's end: start clear of it
        Calendar c = Calendar.getInstance();
        // The sleep lasts until the end of the current minute, which here is the top of the hour.
        // For example, at 59:45.200 it sleeps 60000 − 45000 − 200 = 14800 ms.
        if (c.get(Calendar.MINUTE) == 59 && c.get(Calendar.SECOND) >= 30) {
            Thread.sleep(60000 - c.get(Calendar.SECOND) * 1000 - c.get(Calendar.MILLISECOND));
        }
        LockHost host = new LockHost();
        TimeDateBatteryTipsCameraView panel = content(host).timeDateView;
        String now = AppUtil.formatDate(TimeView.timeFormats[0], app);
        // Character 1 of the first time format is the second hour digit. Child 1 of the time
        // layout must show the "time_" image for that digit.
        assertEquals(AppUtil.getDrawableId(app, "time_" + now.charAt(1)), res(panel.time.getChildAt(1)));
        String date = panel.dateView.getText().toString();
        assertEquals(AppUtil.formatDate("EEE, MMM d", app), date);
        assertEquals(7, host.root.bgView.circles.size());
        assertTrue(RootView.visible);

        // The charging text only appears after 700 ms of frames. When discharging, the date comes
        // back at once with no frames stepped.
        host.send(LockHost.battery(42, BatteryManager.BATTERY_STATUS_CHARGING));
        host.frames(700);
        assertEquals("Charging...42%", panel.dateView.getText().toString());
        host.send(LockHost.battery(43, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertEquals(date, panel.dateView.getText().toString());

        host.root.onPause();
        assertFalse(RootView.visible);
        // After onDestroy the battery receiver no longer updates themeConfig, so the level stays
        // at the last value received, 43, rather than becoming 10.
        host.root.onDestroy();
        host.send(LockHost.battery(10, BatteryManager.BATTERY_STATUS_CHARGING));
        assertEquals(43, AppUtil.themeConfig.getBatteryLevel());
    }

    @Test
    public void job7_24HourClockReadsZeroHourAfterMidnight() {
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        TimeZone zone = TimeZone.getDefault();
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // a zone in which it is now 00:05
        int offset = Math.floorMod(5 - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE) + 720, 1440) - 720;
        // The default zone is global to the JVM, so the finally block restores it even when an
        // assertion fails.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
                offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
        try {
            TimeView time = content(new LockHost()).timeDateView.time;
            // At 00:05 in 24-hour mode, both hour digits and the tens-of-minutes digit are 0.
            // Index 2 is not checked.
            for (int i : new int[] { 0, 1, 3 }) {
                assertEquals(AppUtil.getDrawableId(app, "time_0"), res(time.getChildAt(i)));
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void job8_swipeRightUnlocksShortSwipeSlidesBack() {
        LockHost host = new LockHost();
        // A 60 px drag neither unlocks nor leaves the panel offset. A 240 px drag unlocks with
        // type 0.
        host.drag(40, 200, 100, 202, 6);
        assertEquals(0, host.unlocks.size());
        assertEquals(0, content(host).timeDateView.layoutParams.leftMargin);
        host.drag(40, 200, 280, 205, 8);
        assertEquals(1, host.unlocks.size());
        assertEquals(0, host.unlocks.get(0).getIntExtra("type", -1));
    }

    @Test
    public void job9_dragUpPastAThirdOpensCameraShortOneSpringsBack() {
        LockHost host = new LockHost();
        // Dragging up 50 px springs back with no unlock and the camera view hidden. The 250 px
        // drag below opens the camera with action "camera".
        host.drag(160, 300, 160, 250, 5);
        host.frames(1000);
        assertEquals(0, host.unlocks.size());
        assertEquals(0, MainContentView.contentParams.topMargin);
        assertEquals(View.GONE, host.root.cameraView.getVisibility());
        host.drag(160, 350, 160, 100, 8);
        host.frames(1000);
        assertEquals(1, host.unlocks.size());
        assertEquals("camera", host.unlocks.get(0).getStringExtra("action"));

        // locked again: a down and up in camera mode with no move springs back
        host.root.onReset();
        // After onReset the mode is forced to 1. A down and up at the same point, with no move
        // between them, must spring back without a second unlock.
        MainContentView.mode = 1;
        long t = SystemClock.uptimeMillis();
        content(host).onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 300, 0));
        content(host).onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 160, 300, 0));
        host.frames(1000);
        assertEquals(1, host.unlocks.size());
    }

    @Test
    public void job10_boardOpensFromTheArrowAndClosesWithBackgroundFade() {
        LockHost host = new LockHost();
        MenuBoardView board = content(host).menuBoard;
        // Closed, the board sits its full height below the bottom. Opened, its bottom margin is
        // contentHeight − height and the background alpha drops to 0. Dragging down closes it
        // again and restores alpha 255.
        assertEquals(-board.getHeight(), board.getBottomMargin());
        host.drag(160, 465, 160, 60, 10);
        host.frames(500);
        assertEquals(board.getContentHeight() - board.getHeight(), board.getBottomMargin());
        assertEquals(0, host.root.bgView.baseAlpha);
        assertEquals(2, MainContentView.animDirection);
        host.drag(100, 200, 100, 460, 10);
        host.frames(500);
        assertEquals(-board.getHeight(), board.getBottomMargin());
        assertEquals(255, host.root.bgView.baseAlpha);
    }

    @Test
    public void job11_togglesChangeSettingsAndFollowAnswers() {
        LockHost host = new LockHost();
        host.frames(300);
        MySwitchView sw = content(host).menuBoard.switchView;
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        boolean wifiWas = wifi.isWifiEnabled();
        // Each toggle must first mirror the real setting, then flip both the system setting and
        // its own icon on a click.
        assertEquals(wifiWas, sw.wifiOn);
        sw.wifiButton.performClick();
        host.frames(16);
        assertEquals(!wifiWas, wifi.isWifiEnabled());
        assertEquals(!wifiWas, sw.wifiOn);
        assertEquals(wifiWas ? R.drawable.wifi_off : R.drawable.wifi_on, res(sw.wifiButton));
        assertTrue(sw.wifiButton.isClickable());
        sw.ringButton.performClick();
        host.frames(16);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(R.drawable.rington_off, res(sw.ringButton));

        // a refused change flips the icon back
        sw.bluetoothButton.performClick();
        host.frames(16);
        boolean flipped = sw.bluetoothOn;
        // A failure broadcast for Bluetooth reverts the switch's state and icon to their values
        // before the click.
        host.send(new Intent("qcystarry_failed_bluth_change"));
        assertEquals(!flipped, sw.bluetoothOn);
        assertEquals(flipped ? R.drawable.bluth_off : R.drawable.bluth_on, res(sw.bluetoothButton));

        // released with the board: answers no longer reach it
        host.root.onDestroy();
        // After onDestroy the same failure broadcast must no longer flip the switch.
        host.send(new Intent("qcystarry_failed_bluth_change"));
        assertEquals(!flipped, sw.bluetoothOn);
    }

    @Test
    public void job12_weatherBroadcastReachesThePanel() {
        // temp_unit 1 shows the broadcast values as given, in °F.
        app.getSharedPreferences("weather_prefs", 0).edit().putInt("temp_unit", 1).commit();
        LockHost host = new LockHost();
        WeatherView view = content(host).menuBoard.weatherView;
        host.send(LockHost.weather(true, 68, 75, 59));
        assertEquals("68°F", view.temperatureText.getText().toString());
        assertTrue(view.minText.getText().toString().startsWith("59°F"));
        assertEquals(View.VISIBLE, view.pointer.getVisibility());
        // A broadcast whose first argument is false leaves the shown temperature unchanged. A
        // temperature of 10000 shows "--" and hides the pointer.
        host.send(LockHost.weather(false, 20, 20, 20));
        assertEquals("68°F", view.temperatureText.getText().toString());
        host.send(LockHost.weather(true, 10000, 0, 0));
        assertEquals("--", view.temperatureText.getText().toString());
        assertEquals(View.GONE, view.pointer.getVisibility());
    }

    @Test
    public void job12_celsiusRoundsBelowZero() {
        // With temp_unit 2 the values are converted from °F and rounded to the nearest degree, not
        // truncated. For example, (25.3 − 32) × 5/9 ≈ −3.72 shows −4, 33 gives about 0.56 and
        // shows 1, and 14 gives exactly −10.
        app.getSharedPreferences("weather_prefs", 0).edit().putInt("temp_unit", 2).commit();
        LockHost host = new LockHost();
        host.send(LockHost.weather(true, 25.3f, 33, 14));
        WeatherView view = content(host).menuBoard.weatherView;
        assertEquals("-4°C", view.temperatureText.getText().toString());
        assertTrue(view.maxText.getText().toString().startsWith("1°C"));
        assertTrue(view.minText.getText().toString().startsWith("-10°C"));
    }

    @Test
    public void job13_nextEventShownAndTapOpensCalendar() {
        // The fake provider is registered under the calendar authority, so the view's queries
        // reach it.
        FakeCalendarProvider cal = Robolectric.setupContentProvider(FakeCalendarProvider.class, "com.android.calendar");
        long now = System.currentTimeMillis();
        insertEvent("Past", now - 7200000, now - 3600000);
        insertEvent("Later", now + 7200000, now + 9000000);
        // Of a past, a later and an ongoing event, the panel must show the ongoing one.
        insertEvent("Now", now - 600000, now + 600000);
        LockHost host = new LockHost();
        MyCalendarView view = content(host).menuBoard.calendarView;
        // Loading finishes only after frames are stepped, so the test steps until a title appears
        // instead of a fixed number of frames.
        host.framesUntil(() -> view.titleView.length() > 0);
        assertEquals("Now", view.titleView.getText().toString());
        assertEquals(View.GONE, view.defaultText.getVisibility());
        view.performClick();
        host.frames(16);
        // Tapping the panel unlocks with type 3 and a shortcut whose URI points into the
        // calendar's time view.
        assertEquals(3, host.unlocks.get(0).getIntExtra("type", -1));
        assertTrue(LockHost.shortcut(host.unlocks.get(0)).getData().toString()
                .startsWith("content://com.android.calendar/time/"));

        // Deleting every event and loading again must swap the title for the default text.
        cal.delete(null, null, null);
        new CalendarLoader(app.getContentResolver(), view).load();
        host.framesUntil(() -> view.defaultText.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view.defaultText.getVisibility());
        assertEquals(View.GONE, view.titleView.getVisibility());
    }

    void insertEvent(String title, long start, long end) {
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("dtstart", start);
        v.put("dtend", end);
        // Only title, dtstart and dtend are set, and the fake provider must accept that.
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, v);
    }

    @Test
    public void job14_calculatorShortcutUnlocksIntoIt() {
        LockHost host = new LockHost();
        host.frames(300);
        AppView apps = content(host).menuBoard.appView;
        assertNull(apps.intent);
        assertEquals(View.GONE, apps.shortcut.getVisibility());
        // The calculator is picked up only after installing it and going through onPause and
        // onResume. Before that, no intent is set and the shortcut is hidden.
        PackageInfo calc = new PackageInfo();
        calc.packageName = "com.sec.android.app.popupcalculator";
        shadowOf(app.getPackageManager()).installPackage(calc);
        host.root.onPause();
        host.root.onResume();
        host.framesUntil(() -> apps.shortcut.getVisibility() == View.VISIBLE);
        assertEquals("com.sec.android.app.popupcalculator.Calculator", apps.intent.getComponent().getClassName());
        assertEquals(View.VISIBLE, apps.shortcut.getVisibility());
        apps.shortcut.performClick();
        host.frames(16);
        // The unlock carries the very intent the panel resolved.
        assertEquals(apps.intent, LockHost.shortcut(host.unlocks.get(0)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void job15_sliderSetsMediaVolume() {
        LockHost host = new LockHost();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // The board must be open before the slider can be dragged.
        host.drag(160, 465, 160, 60, 10);
        host.frames(500);
        BrightnessView slider = content(host).menuBoard.volumeView;
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), slider.maxVolume);
        int[] at = new int[2];
        slider.getLocationOnScreen(at);
        float y = at[1] + slider.getHeight() / 2f, x = at[0] + slider.thumbX;
        // Dragging the thumb half the bar width from volume 0 sets the volume to maxVolume / 2,
        // using integer division.
        host.drag(x, y, x + slider.barWidth / 2f, y, 6);
        assertEquals(slider.maxVolume / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // the fill (volume_fill's colour) shows up to the thumb, the bar's own colour past it
        Bitmap b = Bitmap.createBitmap(slider.getWidth(), slider.getHeight(), Bitmap.Config.ARGB_8888);
        slider.draw(new Canvas(b));
        // The bar is centred in the view, so its left edge is half the spare width. The two
        // samples lie 2 px inside each end of the bar.
        int left = (slider.getWidth() - slider.barWidth) / 2, mid = slider.getHeight() / 2;
        assertEquals(0xFF5ADC5A, b.getPixel(left + 2, mid));
        assertEquals(0xFF00233B, b.getPixel(left + slider.barWidth - 2, mid));
        // Dragging past the right edge clamps at the maximum volume.
        host.drag(at[0] + slider.thumbX, y, at[0] + slider.getWidth(), y, 6);
        assertEquals(slider.maxVolume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
