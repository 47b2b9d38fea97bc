/*
 * Runs AddChinaCityActivity under JUnit, driven by the system properties listed below, so a
 * developer can watch the China city picker step by step. One run builds the screen, types a
 * search (and optionally starts the online one), taps rows by their label, and optionally locates.
 * It then runs the weather service the save started and prints the saved city. Screenshots,
 * settling and the service run come from a WeatherRunner instance, so screens are numbered across
 * the whole run.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;
import com.example.weatherapi.WeatherApiServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runs the China city picker. Not a test:
 * mvn -q test -Dtest=ChinaCityRunner -Dsurefire.failIfNoSpecifiedTests=false [options]
 *   -Dqualifiers=Q       resource qualifiers (default zh-rCN, the picker's hot cities)
 *   -Dsearch=TEXT        typed into the search box (local list)
 *   -Donline=true        then taps the list header (online search)
 *   -Dclicks="A;B;..."   grid or list rows tapped in turn, by their text (or its part before a comma)
 *   -Dlocate=LAT,LNG     taps "current location" and gives Android that position; "none" gives none
 * Prints what leaves the app, the saved city and the weather the service fetches for it; screens go
 * to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChinaCityRunner {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        // Set before the activity is built so its resources follow the chosen qualifiers.
        RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers", "zh-rCN"));
        WeatherApiServer server = WeatherServiceTest.startServer(app);
        WeatherRunner w = new WeatherRunner();
        AddChinaCityActivity a = Robolectric.buildActivity(AddChinaCityActivity.class).setup().get();
        w.shot(a);
        String search = System.getProperty("search");
        if (search != null) {
            ((EditText) a.findViewById(R.id.add_china_city_search_input)).setText(search);
            if (Boolean.getBoolean("online")) {
                ((View) a.findViewById(R.id.add_china_city_keyword).getParent()).performClick();
            }
            w.shot(a);
        }
        // With no clicks the split yields one empty label, which is skipped.
        for (String label : System.getProperty("clicks", "").split(";")) {
            // Tapping stops once the screen is finishing, because a pick has ended it.
            if (label.length() > 0 && !a.isFinishing()) {
                System.out.println("TAP " + label + (tap(a.getWindow().getDecorView(), label) ? "" : " (not shown)"));
                w.shot(a);
            }
        }
        String locate = System.getProperty("locate");
        if (locate != null) {
            TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            shadowOf(tm).setCellLocation(new GsmCellLocation());
            a.findViewById(R.id.add_china_city_title_curcity).performClick();
            // "LAT,LNG" gives a fix; any other value, such as "none", gives none.
            if (locate.contains(",")) {
                Location at = new Location(LocationManager.NETWORK_PROVIDER);
                at.setLatitude(Double.parseDouble(locate.split(",")[0]));
                at.setLongitude(Double.parseDouble(locate.split(",")[1]));
                shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(at);
            } else {
                // 81 seconds passes the three step timeouts (15 + 15 + 50 = 80), so the failure
                // alert appears.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(81));
            }
            w.settle();
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            // The progress dialog is not reported as an alert.
            if (alert != null && alert != a.progressDialog) {
                System.out.println("ALERT " + shadowOf(alert).getMessage());
            }
            w.shot(a);
        }
        w.runService();
        System.out.println("finishing: " + a.isFinishing() + ", current city: "
                + (WeatherPrefs.getCurrentCity(app) == null ? "none" : WeatherPrefs.getCurrentCity(app).getId()
                        + " " + WeatherPrefs.getCurrentCity(app).getDisplay()));
        server.stop();
    }

    /** Taps the row showing the label in the visible grid or list. */
    static boolean tap(View v, String label) {
        // isShown also requires every ancestor to be visible, so rows in a hidden grid or list are
        // never tapped.
        if (!v.isShown()) {
            return false;
        }
        if (v instanceof AdapterView) {
            AdapterView av = (AdapterView) v;
            for (int i = 0; i < av.getAdapter().getCount(); i++) {
                String t = WeatherRunner.text(av.getAdapter().getView(i, null, av));
                // Matches the whole text or the part before a comma, so "San Francisco" taps "San
                // Francisco, California, (United States)"; && binds tighter than ||.
                if (label.equals(t) || t != null && t.startsWith(label + ",")) {
                    return av.performItemClick(null, i, i);
                }
            }
        }
        // An AdapterView with no matching row is still searched as a ViewGroup, depth first.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (tap(((ViewGroup) v).getChildAt(i), label)) {
                return true;
            }
        }
        return false;
    }
}
