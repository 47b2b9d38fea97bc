/*
 * Tests the weather service end to end under Robolectric, against a local WeatherApiServer whose
 * address setUp writes into the weather preferences before any service exists. Each test saves a
 * city through WeatherPrefs, which queues a service start; start() takes that queued intent,
 * builds the service from it and runs its start command. The service's answer arrives in real
 * time, so awaitBroadcasts alternates main-looper idling with short sleeps until enough WEATHER
 * broadcasts are recorded. The fields app, server and service are shared with tearDown, which
 * destroys the service before it stops the server.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.model.City;
import com.example.weatherapi.WeatherApiServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class WeatherServiceTest {
    /**
     * Broadcasts are matched on this exact action; CoverHostRunner sends the same action by hand.
     */
    static final String WEATHER = "com.evrotia.goscreenlock.bigtheme.colorfuldays.weatherdfilter";
    Application app;
    WeatherApiServer server;
    ServiceController<WeatherService> service;

    /** Starts the stand-in server on a free loopback port and points the app at it. */
    public static WeatherApiServer startServer(Context context) throws Exception {
        // The data path is relative to the working directory, so the tests must run from the
        // project root.
        WeatherApiServer server = new WeatherApiServer(new File("stubs/com/example/weatherapi/weather-data.txt"));
        // Port 0 lets the server choose a free port; the returned value is the one it actually
        // bound, and it goes into the stored URL.
        int port = server.start(0);
        // commit() writes synchronously, so the URL is in place before any test starts the
        // service; startServer is called again after a restart because the new port differs.
        context.getSharedPreferences(WeatherPrefs.PREFS, 0).edit()
                .putString("weather_server", "http://127.0.0.1:" + port).commit();
        return server;
    }

    /** Runs the main looper until n weather broadcasts were sent (at most 20 s); returns them. */
    public static List<Intent> awaitBroadcasts(Application app, String action, int n) throws Exception {
        // 400 rounds of 50 ms cap the wait at 20 s. On timeout it returns what it has, possibly
        // fewer than n, so a caller's get(k) fails with an index error instead of hanging.
        for (int i = 0; i < 400; i++) {
            // Idling first delivers whatever the service posted to the main thread since the last
            // round.
            shadowOf(Looper.getMainLooper()).idle();
            List<Intent> sent = sent(app, action);
            if (sent.size() >= n) {
                return sent;
            }
            Thread.sleep(50);
        }
        return sent(app, action);
    }

    /**
     * The shadow keeps every broadcast sent since the test began, so counts are cumulative: asking
     * for 2 means two in total, not two new ones.
     */
    static List<Intent> sent(Application app, String action) {
        List<Intent> out = new ArrayList<Intent>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                out.add(i);
            }
        }
        return out;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = startServer(app);
    }

    @After
    public void tearDown() {
        // service stays null when a test fails before start(), so the guard avoids a
        // NullPointerException that would hide the real failure.
        if (service != null) {
            service.destroy();
        }
        server.stop();
    }

    /**
     * getNextStartedService removes the intent from the queue; if saveCity queued none, started is
     * null and the test fails on the next line.
     */
    static ServiceController<WeatherService> start(Application app) {
        // As the app starts it: the intent WeatherPrefs.saveCity sends.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WeatherService.class.getName(), started.getComponent().getClassName());
        // create() runs onCreate, then startCommand(0, 1) delivers the intent with flags 0 and
        // start id 1, as the system would.
        return Robolectric.buildService(WeatherService.class, started).create().startCommand(0, 1);
    }

    private int rows() {
        // Counts the stored weather rows through the content provider, so the tests see what other
        // apps would read.
        Cursor c = app.getContentResolver().query(DatabaseContentProvider.queryUri, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void savedCityIsFetchedStoredAndBroadcastThenCached() throws Exception {
        WeatherPrefs.saveCity(app, new City("1005", "London", "England", "United Kingdom", "Europe/London", "London"));
        service = start(app);
        Intent weather = awaitBroadcasts(app, WEATHER, 1).get(0);
        assertTrue(weather.getBooleanExtra("issucced", false));
        assertEquals("London", weather.getStringExtra("cityname"));
        assertEquals(8, weather.getIntExtra("type", 0));
        assertEquals(45f, weather.getFloatExtra("curr", 0), 0.01);
        assertEquals(39f, weather.getFloatExtra("low", 0), 0.01);
        // One fetch leaves exactly one stored row.
        assertEquals(1, rows());
        assertEquals("1005", new WeatherStore(app).loadWeather().getCityId());
        service.destroy();

        // A second start within the hour uses the cache: with the server gone, no request fails.
        server.stop();
        // Saving the current city again queues a second start intent with no city change.
        WeatherPrefs.saveCity(app, WeatherPrefs.getCurrentCity(app));
        service = start(app);
        // About 5.3 s in all (300 ms plus 100 rounds of 50 ms) gives the service time to answer.
        // With the server stopped, a fetch would produce a failure broadcast, so a count still at
        // 1 shows that no request was made at all.
        Thread.sleep(300);
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, sent(app, WEATHER).size());
    }

    @Test
    public void newCityMakesCacheStale() throws Exception {
        WeatherPrefs.saveCity(app, new City("1005", "London", null, null, null, null));
        service = start(app);
        awaitBroadcasts(app, WEATHER, 1);
        // Saving another city while the service runs: its refresh fetches the new city.
        WeatherPrefs.saveCity(app, new City("1007", "Paris", null, null, null, null));
        assertEquals("Paris", awaitBroadcasts(app, WEATHER, 2).get(1).getStringExtra("cityname"));
        assertEquals("1007", new WeatherStore(app).loadWeather().getCityId());
        // Still one row: the new city's weather replaces the old row instead of adding one.
        assertEquals(1, rows());
    }

    @Test
    public void serverDownBroadcastsFailureAndRetries() throws Exception {
        // Stopped before the first start, so the very first fetch fails.
        server.stop();
        WeatherPrefs.saveCity(app, new City("1005", "London", null, null, null, null));
        service = start(app);
        Intent failed = awaitBroadcasts(app, WEATHER, 1).get(0);
        assertFalse(failed.getBooleanExtra("issucced", true));
        assertEquals(10000f, failed.getFloatExtra("curr", 0), 0.01);
        // A failed fetch stores nothing.
        assertEquals(0, rows());
        // The retry comes after 15 minutes and reaches the server once it is back.
        server = startServer(app);
        // idleFor advances the looper's clock. After 14 minutes there is still only the failure
        // broadcast, which shows the retry is not early; the next minute reaches 15 and brings the
        // successful second broadcast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertEquals(1, awaitBroadcasts(app, WEATHER, 1).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(awaitBroadcasts(app, WEATHER, 2).get(1).getBooleanExtra("issucced", false));
    }

    @Test
    public void useLocationFetchesTheLocatedCity() throws Exception {
        WeatherPrefs.saveCity(app, new City("1005", "London", null, null, null, null));
        // Turns location mode on, so the saved city London is expected to be replaced by the
        // located one.
        app.getSharedPreferences(WeatherPrefs.PREFS, 0).edit().putInt("use_location", 1).commit();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCellLocation(new GsmCellLocation());
        service = start(app);
        // Lets the service register its location request before the fix is simulated;
        // simulateLocation only reaches listeners that are already registered.
        shadowOf(Looper.getMainLooper()).idle();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(37.3);
        here.setLongitude(-121.9);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        Intent weather = awaitBroadcasts(app, WEATHER, 1).get(0);
        // The test expects the coordinates 37.3, -121.9 to resolve, through the server's data, to
        // San Jose with id 1011.
        assertEquals("San Jose", weather.getStringExtra("cityname"));
        assertEquals("1011", new WeatherStore(app).loadWeather().getCityId());
    }
}
