/*
 * Robolectric tests for AddChinaCityActivity that drive the hot-city grid, the local search list,
 * the online search started from the list header, and the current-location steps, then check the
 * city WeatherPrefs saved. Each test gets a fresh server from WeatherServiceTest.startServer and a
 * fresh activity built through setup(), and tearDown stops that server. Work answered from other
 * threads is waited on with await, which polls the condition and idles the main looper. The timed
 * location steps are instead advanced with idleFor on the main looper, so no real time passes.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.model.City;
import com.example.weatherapi.WeatherApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The zh-rCN qualifier selects the Chinese resources, and the expected hot cities and names such
 * as 北京 depend on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class AddChinaCityActivityTest {
    Application app;
    /**
     * Reassigned in onlineSearchWithServerDownShowsNetworkAlert, so tearDown always stops the
     * server that is currently running.
     */
    WeatherApiServer server;
    AddChinaCityActivity activity;
    GridView grid;
    ListView list;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = WeatherServiceTest.startServer(app);
        activity = Robolectric.buildActivity(AddChinaCityActivity.class).setup().get();
        grid = (GridView) activity.findViewById(R.id.add_china_city_grid);
        list = (ListView) activity.findViewById(R.id.add_china_city_list);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Turns a city list into names so one toString comparison such as "[北京, 海淀]" checks both
     * content and order; every element must be a City or the cast throws.
     */
    private static List<String> names(List cities) {
        List<String> out = new ArrayList<String>();
        for (Object c : cities) {
            out.add(((City) c).getName());
        }
        return out;
    }

    private View header() {
        // The list's header row is reached as the parent of the keyword view; clicking it starts
        // the online search for the typed text.
        return (View) activity.findViewById(R.id.add_china_city_keyword).getParent();
    }

    /**
     * The assertions follow setText without idling the looper, so the tests rely on the filtering
     * finishing inside the text-change callback.
     */
    private void type(String text) {
        ((EditText) activity.findViewById(R.id.add_china_city_search_input)).setText(text);
    }

    /** Runs the main looper until cond holds (server answers come on other threads). */
    private void await(java.util.function.BooleanSupplier cond) throws Exception {
        // Gives up after 1000 rounds of about 20 ms, roughly 20 seconds, and the assertTrue below
        // then fails the test.
        for (int i = 0; i < 1000 && !cond.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(cond.getAsBoolean());
    }

    private String alertMessage() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null both when no dialog was shown and when the latest dialog is the activity's
        // own progressDialog, so only a real alert yields a message.
        return alert == null || alert == activity.progressDialog ? null : shadowOf(alert).getMessage().toString();
    }

    @Test
    public void hotCityOpensSubCitiesAndPickSaves() throws Exception {
        // The grid starts on the 10 hot cities with 北京 first.
        assertEquals("北京", names(activity.mCurrentCities).get(0));
        assertEquals(10, grid.getAdapter().getCount());
        // Tapping a hot city replaces mCurrentCities with that city followed by its districts.
        grid.performItemClick(null, 0, 0);
        assertEquals("[北京, 海淀, 朝阳, 顺义, 延庆]", names(activity.mCurrentCities).toString());
        // Back from the sub-cities returns to the hot cities.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(10, grid.getAdapter().getCount());
        // Position 2 opens another hot city's districts; position 1 in that list is a district,
        // and picking it saves it and finishes the screen.
        grid.performItemClick(null, 2, 2);
        grid.performItemClick(null, 1, 1);
        assertTrue(activity.isFinishing());
        City saved = WeatherPrefs.getCurrentCity(app);
        assertEquals("2201", saved.getId());
        assertEquals("番禺", saved.getName());
        // The service the save started fetches the district's weather from the server.
        ServiceController<WeatherService> service = WeatherServiceTest.start(app);
        // Waits for one WEATHER broadcast; its "issucced" extra must be true and "curr" must carry
        // 74 for the saved district.
        Intent weather = WeatherServiceTest.awaitBroadcasts(app, WeatherServiceTest.WEATHER, 1).get(0);
        assertTrue(weather.getBooleanExtra("issucced", false));
        assertEquals(74f, weather.getFloatExtra("curr", 0), 0.01);
        // Destroys the service so it does not keep running into the next test.
        service.destroy();
    }

    @Test
    public void typingFiltersTheLocalListByNameOrPinyin() {
        // "州" matches by name, and the results keep the local list's order.
        type("州");
        assertEquals("[广州, 万州, 杭州]", names(activity.mSearchResults).toString());
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        // The label bars swap: search results shown, popular-city bar hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_city_label).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.popular_city_label).getVisibility());
        // Each keystroke replaces the list rather than adding to it.
        type("ha");
        type("han");
        assertEquals("[杭州, 汉口]", names(activity.mSearchResults).toString());
        // Rows are header plus results, so position 0 is the header, 1 is 杭州 and 2 is 汉口; tapping
        // 2 below saves 汉口's id 2052.
        assertEquals(3, list.getAdapter().getCount()); // header + 2
        list.performItemClick(null, 2, 2);
        assertEquals("2052", WeatherPrefs.getCurrentCity(app).getId());
    }

    @Test
    public void emptyTextReturnsToHotGrid() {
        type("bei");
        assertEquals("[北京]", names(activity.mSearchResults).toString());
        // Clearing the text empties mSearchResults and brings back the grid and the popular-city
        // label.
        type("");
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.popular_city_label).getVisibility());
        assertEquals(0, activity.mSearchResults.size());
    }

    @Test
    public void headerRunsOnlineSearchWithMoreAndPickSaves() throws Exception {
        type("San");
        header().performClick();
        // Both parts are needed: searchMode shows the online search has switched in, and the
        // hidden progress dialog shows the page has arrived.
        await(() -> activity.searchMode && !activity.progressDialog.isShowing());
        // Two a page, then the "more" row.
        assertEquals("[San Francisco, San Diego]", names(activity.mOnlineResults).toString());
        // 4 rows = header + 2 results + the "more" row at position 3.
        assertEquals(4, list.getAdapter().getCount());
        // Tapping the "more" row fetches the next page; the wait ends once a third result has
        // arrived.
        list.performItemClick(null, 3, 3);
        await(() -> activity.mOnlineResults.size() == 3 && !activity.progressDialog.isShowing());
        // Now 4 rows = header + 3 results, so position 3 is the third city and tapping it below
        // saves 1011 and finishes.
        assertEquals(4, list.getAdapter().getCount()); // no more page
        list.performItemClick(null, 3, 3);
        assertTrue(activity.isFinishing());
        assertEquals("1011", WeatherPrefs.getCurrentCity(app).getId());
    }

    @Test
    public void onlineSearchWithServerDownShowsNetworkAlert() throws Exception {
        // Stopping the server before the search makes the request fail, which must show the
        // network alert and leave the screen open.
        server.stop();
        type("San");
        header().performClick();
        await(() -> alertMessage() != null);
        assertEquals(app.getString(R.string.network_excepiton), alertMessage());
        assertFalse(activity.isFinishing());
        // Restarted so tearDown has a running server to stop.
        server = WeatherServiceTest.startServer(app);
    }

    /**
     * Locating needs a cell location; withoutNetworkOrCellTheStepsFailAtOnce skips this to make
     * the steps fail at once.
     */
    private void giveCell() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCellLocation(new GsmCellLocation());
    }

    @Test
    public void currentCityLocatesAndSaves() throws Exception {
        giveCell();
        View cur = activity.findViewById(R.id.add_china_city_title_curcity);
        cur.performClick();
        // The progress view stays visible while locating is under way.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_china_city_curcity_progress).getVisibility());
        Location at = new Location(LocationManager.NETWORK_PROVIDER);
        at.setLatitude(22.5);
        at.setLongitude(114.1);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The simulated fix is delivered to the activity's location listener, and the screen then
        // saves the matching city (1003) and finishes.
        shadowOf(lm).simulateLocation(at);
        await(() -> activity.isFinishing());
        assertEquals("1003", WeatherPrefs.getCurrentCity(app).getId());
    }

    @Test
    public void noFixFailsOverThroughTheStepsToTheAlert() throws Exception {
        giveCell();
        activity.findViewById(R.id.add_china_city_title_curcity).performClick();
        // Steps time out after 15, 15 and 50 seconds; only the last one alerts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(79));
        assertEquals(null, alertMessage());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(app.getString(R.string.addcity_locate_failed), alertMessage());
        // After the failure the target view is visible again and the title is clickable, so
        // locating can be started again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_china_city_target).getVisibility());
        assertTrue(activity.findViewById(R.id.add_china_city_title_curcity).isClickable());
        // A fix arriving after the steps gave up is ignored.
        Location late = new Location(LocationManager.NETWORK_PROVIDER);
        late.setLatitude(39.9);
        late.setLongitude(116.4);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(late);
        // Gives the late fix time to arrive on the main looper; the activity must still not
        // finish.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutNetworkOrCellTheStepsFailAtOnce() {
        View cur = activity.findViewById(R.id.add_china_city_title_curcity);
        // No cell location: the steps fail at once and alert once; the last step's timeout adds nothing.
        cur.performClick();
        // Idling runs the posted work, in which every step fails at once.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog noCell = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.addcity_locate_failed), alertMessage());
        // 60 seconds is past the last step's 50-second timeout, and the same dialog must still be
        // the latest, so no second alert appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertSame(noCell, ShadowAlertDialog.getLatestAlertDialog());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a cell location and with no active network, another attempt must again alert,
        // with a new dialog, and leave mLocating false.
        shadowOf(cm).setActiveNetworkInfo(null);
        cur.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(noCell, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(app.getString(R.string.addcity_locate_failed), alertMessage());
        assertFalse(activity.mLocating);
    }
}
