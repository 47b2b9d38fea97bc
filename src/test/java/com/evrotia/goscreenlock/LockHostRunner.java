/*
 * Drives the lock-screen theme's views under Robolectric as an example run that asserts nothing.
 * It first stages a fake device: a calculator package, a calendar event, a temperature unit, one
 * camera and half media volume. Then it feeds a LockHost battery and weather messages and scripted
 * touches, advancing frames between gestures. The steps go in a fixed order: lock screen, swipe,
 * camera drag, menu board and its toggles, calendar, calculator, volume slider, closing the board,
 * then teardown with onPause and onDestroy. The outcome of each step is printed, with a screenshot
 * at the main stages.
 */
package com.evrotia.goscreenlock;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.view.AppView;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.view.BrightnessView;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.view.MyCalendarView;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.view.MySwitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/**
 * The locker host's part, as an example run (not a test): lock screen, swipe unlock, camera drag,
 * menu board with toggles, weather, calendar, calculator and volume. Prints what the theme sends
 * and writes screenshots to target/screens/.
 * mvn -q test -Dtest=LockHostRunner -Dsurefire.failIfNoSpecifiedTests=false [-Dunit=2]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// the views' animations read the looper clock, which LockHost.frames steps 16 ms a frame
@Config(qualifiers = "w360dp-h640dp-hdpi",
        instrumentedPackages = "com.evrotia.goscreenlock.bigtheme.colorfuldays.view")
public class LockHostRunner {

    @Test
    public void run() throws Exception {
        // All services, packages and providers below are set up on this one application, so the
        // theme's views see the same device.
        Context app = RuntimeEnvironment.getApplication();
        // the device: a calculator app, a calendar event in an hour, the temperature unit setting
        PackageInfo calc = new PackageInfo();
        // The package gets one labelled activity sharing its ApplicationInfo, so a package-manager
        // lookup by this package name finds a named activity.
        calc.packageName = "com.android.calculator2";
        calc.applicationInfo = new ApplicationInfo();
        calc.applicationInfo.packageName = calc.packageName;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = calc.packageName;
        activity.name = "com.android.calculator2.Calculator";
        activity.nonLocalizedLabel = "Calculator";
        activity.applicationInfo = calc.applicationInfo;
        calc.activities = new ActivityInfo[] { activity };
        shadowOf(app.getPackageManager()).installPackage(calc);
        // FakeCalendarProvider is registered under the authority used by
        // CalendarContract.Events.CONTENT_URI, so the insert below reaches it.
        Robolectric.setupContentProvider(FakeCalendarProvider.class, "com.android.calendar");
        ContentValues event = new ContentValues();
        event.put("title", "Team meeting");
        event.put("description", "Room 4");
        // The event starts 3600000 ms (one hour) and ends 7200000 ms (two hours) after the
        // wall-clock time at setup.
        event.put("dtstart", System.currentTimeMillis() + 3600000);
        event.put("dtend", System.currentTimeMillis() + 7200000);
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        // The "unit" property defaults to "0", and -Dunit=2 stores 2; a non-numeric value makes
        // parseInt throw before anything runs. commit() writes at once, so the setting is in place
        // before weather is sent.
        app.getSharedPreferences("weather_prefs", 0).edit()
                .putInt("temp_unit", Integer.parseInt(System.getProperty("unit", "0"))).commit();
        // Camera "0" is registered here because its torch mode is read back after the flashlight
        // toggle.
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0",
                ShadowCameraCharacteristics.newCameraCharacteristics());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Integer division sets half the maximum (a maximum of 15 gives 7), so the slider drag
        // later starts from its middle.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);

        LockHost host = new LockHost();
        System.out.println("== lock screen; host sends battery (charging 85%) and weather");
        host.send(LockHost.battery(85, BatteryManager.BATTERY_STATUS_CHARGING));
        host.send(LockHost.weather(true, 68, 75, 59));
        // Robolectric's ImageSwitcher shows the filled child only after every second change
        host.send(LockHost.weather(true, 68, 75, 59));
        // Lets animations run out before the first screenshot.
        host.frames(1000);
        host.screenshot("lock");
        // Read after layout; every gesture below is a fraction of these, so at w360dp-h640dp hdpi
        // (540x960 px) the swipe starts at x=54, y=384.
        int w = host.root.getWidth(), h = host.root.getHeight();

        System.out.println("== swipe right");
        // A nearly level swipe from 10% to 80% of the width, in 10 steps.
        host.drag(w * 0.1f, h * 0.4f, w * 0.8f, h * 0.42f, 10);
        // Resets the screen so the next gesture starts from the idle lock screen.
        host.root.onReset();
        System.out.println("== short drag up (springs back)");
        host.drag(w / 2f, h * 0.6f, w / 2f, h * 0.5f, 6);
        System.out.println("== drag up past a third");
        // The drag is stepped by hand so 16 frames pass before each move. Ten moves of 4.5% of the
        // height take the finger from 0.7h to 0.25h, 45% of the height, and the screenshot is
        // taken while it is still down.
        host.touch(MotionEvent.ACTION_DOWN, w / 2f, h * 0.7f);
        for (int i = 1; i <= 10; i++) {
            host.frames(16);
            host.touch(MotionEvent.ACTION_MOVE, w / 2f, h * 0.7f - h * 0.045f * i);
        }
        host.screenshot("camera-drag");
        // Releases at the last move's height.
        host.touch(MotionEvent.ACTION_UP, w / 2f, h * 0.25f);
        host.frames(1000);
        host.root.onReset();
        host.frames(100);

        System.out.println("== drag the arrow up: menu board");
        // Starts 10 px above the bottom edge and ends at 20% of the height.
        host.drag(w / 2f, h - 10, w / 2f, h * 0.2f, 12);
        host.frames(1000);
        host.screenshot("board");
        // find returns the first MySwitchView in the tree; its first five children are tapped in
        // order, and names only labels them by position.
        MySwitchView switches = LockHost.find(host.root, MySwitchView.class);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        String[] names = { "wifi", "mobile data", "bluetooth", "ringer", "flashlight" };
        for (int i = 0; i < 5; i++) {
            System.out.println("== tap " + names[i]);
            host.tap(switches.getChildAt(i));
        }
        // Reads each service's state back once, after all five taps.
        System.out.println("  wifi=" + wifi.isWifiEnabled() + " bluetooth=" + BluetoothAdapter.getDefaultAdapter().isEnabled()
                + " ringerMode=" + audio.getRingerMode() + " torch=" + shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).getTorchMode("0"));
        host.screenshot("board-toggled");
        System.out.println("== tap calendar");
        host.tap(LockHost.find(host.root, MyCalendarView.class));
        System.out.println("== tap calculator");
        // The first child of the AppView is tapped as the calculator.
        host.tap(((ViewGroup) LockHost.find(host.root, AppView.class)).getChildAt(0));
        System.out.println("== drag volume slider from the middle to the right end");
        View slider = LockHost.find(host.root, BrightnessView.class);
        int[] at = new int[2];
        slider.getLocationOnScreen(at);
        // The drag runs along the slider's vertical centre, from its horizontal middle to its
        // right edge, in 8 steps.
        float y = at[1] + slider.getHeight() / 2f;
        host.drag(at[0] + slider.getWidth() / 2f, y, at[0] + slider.getWidth(), y, 8);
        System.out.println("  media volume " + audio.getStreamVolume(AudioManager.STREAM_MUSIC) + "/"
                + audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        System.out.println("== drag the board down");
        // Drags down from 30% to 95% of the height at 40% of the width.
        host.drag(w * 0.4f, h * 0.3f, w * 0.4f, h * 0.95f, 10);
        host.frames(1000);
        host.screenshot("closed");
        host.root.onPause();
        host.root.onDestroy();
        // The number of unlock intents the host recorded over the whole run.
        System.out.println("== unlock broadcasts: " + host.unlocks.size());
    }
}
