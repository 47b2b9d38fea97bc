/*
 * Runs one of the weather screens under JUnit, driven by the system properties listed below, then
 * the weather service the saved city started. run picks a server, builds the activity named by the
 * "activity" property, optionally submits a search, and taps rows whose text starts with each
 * label. When a tap starts another activity, that activity takes over. tap, text, settle, shot and
 * runService are also used by ChinaCityRunner; shot numbers its screenshots through the shared
 * shots counter.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;
import com.example.weatherapi.WeatherApiServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs a weather screen, then the weather service as the saved city starts it. Not a test:
 * mvn -q test -Dtest=WeatherRunner -Dsurefire.failIfNoSpecifiedTests=false [options]
 *   -Dweather.server=URL  a running stand-in server (default: one started here on a free port)
 *   -Dactivity=Name       AddCityActivity (default), PopularcityActivity or BrowseCityActivity
 *   -Dsearch=TEXT         typed into the search box and submitted
 *   -Dclicks="A;B;..."    list rows (or letters) tapped in turn, by the start of their text
 * Prints the intents, services and broadcasts that leave the app; screens go to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherRunner {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts screenshots across the run so file names sort in the order they were taken.
     */
    int shots;

    @Test
    public void run() throws Exception {
        WeatherApiServer server = null;
        String url = System.getProperty("weather.server");
        if (url == null) {
            server = WeatherServiceTest.startServer(app);
        } else {
            // With a given URL no server is started here and server stays null, so nothing is
            // stopped at the end; the run relies on the app reading this preference.
            app.getSharedPreferences(WeatherPrefs.PREFS, 0).edit().putString("weather_server", url).commit();
        }
        // The name is resolved in this runner's package, so an unknown name throws
        // ClassNotFoundException.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
                getClass().getPackage().getName() + "." + System.getProperty("activity", "AddCityActivity"));
        Activity a = Robolectric.buildActivity(type).setup().get();
        String search = System.getProperty("search");
        if (search != null) {
            ((EditText) a.findViewById(R.id.add_city_search_input)).setText(search);
            a.findViewById(R.id.add_city_search_submit).performClick();
        }
        shot(a);
        for (String label : System.getProperty("clicks", "").split(";")) {
            if (label.length() > 0 && !a.isFinishing()) {
                System.out.println("TAP " + label + (tap(a.getWindow().getDecorView(), label) ? "" : " (not shown)"));
                // A started activity is built from its own intent and replaces a, so the following
                // taps and shots go to the new screen.
                Intent next = shadowOf(a).getNextStartedActivity();
                if (next != null) {
                    System.out.println("START " + next);
                    a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
                            next.getComponent().getClassName()), next).setup().get();
                }
                shot(a);
            }
        }
        runService();
        System.out.println("current city: " + (WeatherPrefs.getCurrentCity(app) == null ? "none"
                : WeatherPrefs.getCurrentCity(app).getName()));
        if (server != null) {
            server.stop();
        }
    }

    /** Runs the weather service as the saved city started it; prints the broadcasts that leave the app. */
    void runService() throws Exception {
        // Only the next started service is run, with start id 1.
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null) {
            System.out.println("START SERVICE " + service);
            Robolectric.buildService(WeatherService.class, service).create().startCommand(0, 1);
            settle();
        }
        // Every broadcast sent so far is printed, not only those from this service run.
        for (Intent b : shadowOf(app).getBroadcastIntents()) {
            System.out.println("BROADCAST " + b + " " + b.getExtras());
        }
    }

    /** Taps the first row of any list or grid whose views show the label. */
    boolean tap(View v, String label) {
        // Only this view's own visibility is checked; ChinaCityRunner.tap uses isShown instead.
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        } else if (v instanceof AdapterView) {
            AdapterView av = (AdapterView) v;
            for (int i = 0; i < av.getAdapter().getCount(); i++) {
                String text = text(av.getAdapter().getView(i, null, av));
                // Prefix match: "San" taps the first row whose text starts with San.
                if (text != null && text.startsWith(label)) {
                    av.performItemClick(null, i, i);
                    return true;
                }
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (tap(((ViewGroup) v).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    static String text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        // Follows first children down to the first TextView; returns null when a group is empty or
        // the view is neither kind.
        return v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0 ? text(((ViewGroup) v).getChildAt(0)) : null;
    }

    void settle() throws Exception {
        // Fixed wait of 40 rounds of 50 ms (about 2 seconds), with no condition to end early.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    void shot(Activity a) throws Exception {
        settle();
        View root = a.getWindow().getDecorView();
        // Measures and lays out the window at exactly 480x800 so the views have a size before
        // drawing into the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bmp));
        // ++shots comes first, so the third shot of AddCityActivity is written to
        // weather-03-AddCityActivity.png.
        File f = new File("target/screens", String.format("weather-%02d-%s.png", ++shots, a.getClass().getSimpleName()));
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("SCREEN " + f);
    }
}
