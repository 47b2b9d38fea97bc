/*
 * Robolectric tests for BrowseCityActivity covering the walk from continent to country to state to
 * letter to city, saving the picked city with its weather, refusing a city already added, and a
 * stopped server. Every level is loaded by a task that shows progressDialog. settle waits for that
 * dialog to close, and pick finds a row by its name in cityNames before waiting again. The tests
 * read the activity's fields (cityNames, listView, letterGrid, letterAdapter, adding) directly.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;
import com.example.weatherapi.WeatherApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowseCityActivityTest {
    Application app;
    WeatherApiServer server;
    BrowseCityActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = WeatherServiceTest.startServer(app);
        activity = Robolectric.buildActivity(BrowseCityActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the guide task has answered (its dialog is gone). */
    private void settle() throws Exception {
        // Up to 700 rounds of about 30 ms while the dialog shows; the extra idle afterwards runs
        // work posted as the dialog closes.
        for (int i = 0; i < 700 && activity.progressDialog.isShowing(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pick(String name) throws Exception {
        // Looking the row up by name keeps the tests independent of positions, and the assertion
        // message lists the names on offer.
        int at = activity.cityNames.indexOf(name);
        assertTrue(name + " in " + activity.cityNames, at >= 0);
        activity.listView.performItemClick(null, at, at);
        settle();
    }

    @Test
    public void continentCountryStateLetterCityIsSaved() throws Exception {
        settle();
        // The top level lists the continents.
        assertEquals("[Asia, Europe, North America]", activity.cityNames.toString());
        pick("North America");
        pick("United States");
        pick("California");
        // The state's initials enable their letters only.
        assertEquals(View.VISIBLE, activity.letterGrid.getVisibility());
        assertTrue(activity.letterAdapter.isEnabled(18)); // S
        // Letter 0 (A) is disabled because no city in this state starts with it.
        assertFalse(activity.letterAdapter.isEnabled(0));
        activity.letterGrid.performItemClick(null, 18, 18);
        settle();
        assertEquals("[San Francisco, San Diego, San Jose]", activity.cityNames.toString());
        pick("San Diego");
        // The add runs in the background, so the test polls until the screen finishes.
        for (int i = 0; i < 700 && !activity.isFinishing(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals("San Diego added", ShadowToast.getTextOfLatestToast());
        assertEquals("1010", WeatherPrefs.getCurrentCity(app).getId());
        // Besides the saved city, WeatherStore holds weather fetched for the same id 1010.
        assertEquals("1010", new WeatherStore(app).loadWeather().getCityId());

        // Browsing to the same city again says it is already added, and saves nothing.
        activity = Robolectric.buildActivity(BrowseCityActivity.class).setup().get();
        settle();
        pick("North America");
        pick("United States");
        pick("California");
        activity.letterGrid.performItemClick(null, 18, 18);
        settle();
        pick("San Diego");
        // Waits while adding is true, because this path does not finish the screen.
        for (int i = 0; i < 700 && activity.adding; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(app.getString(R.string.cityexists), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void serverDownShowsNetworkMessage() throws Exception {
        settle();
        // The server is stopped after the first level has loaded, so only the next request fails.
        server.stop();
        pick("Europe");
        assertEquals(app.getString(R.string.network_excepiton), ShadowToast.getTextOfLatestToast());
        // On failure the list is left empty.
        assertEquals(0, ((ListView) activity.findViewById(R.id.browse_city_list)).getCount());
    }
}
