/*
 * Robolectric tests for AddCityActivity covering the search box with its paging "more" row, the
 * menu rows that open the popular and browse screens, locating, and the widget banner. Each test
 * runs against its own server, started in setUp and stopped in tearDown. search types a query,
 * presses submit and waits while searchDialog is showing. Results are checked through the list
 * adapter's rows, the city WeatherPrefs saved, and the activities, services and toasts seen by
 * Robolectric's shadows.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;
import com.example.weatherapi.WeatherApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddCityActivityTest {
    Application app;
    WeatherApiServer server;
    AddCityActivity activity;
    ListView list;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = WeatherServiceTest.startServer(app);
        // Started from outside the app, as the lock screen's process does.
        assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, AddCityActivity.class), 0).exported);
        activity = Robolectric.buildActivity(AddCityActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.add_city_list);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The query is submitted with the submit button, not with a text watcher as in the China
     * picker.
     */
    private void search(String query) throws Exception {
        ((EditText) activity.findViewById(R.id.add_city_search_input)).setText(query);
        activity.findViewById(R.id.add_city_search_submit).performClick();
        await();
    }

    private void await() throws Exception {
        // Stops when there is no dialog or it is hidden, or after 700 rounds of about 30 ms
        // (roughly 21 seconds); it asserts nothing, so a stuck search shows up in the next
        // assertion.
        for (int i = 0; i < 700 && activity.searchDialog != null && activity.searchDialog.isShowing(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String row(int i) {
        // Gives the list a size before getView builds a fresh row (no recycled view), whose title
        // text is then read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.addcity_list_item_title))
                .getText().toString();
    }

    private String alert() {
        // Reads the message of the most recent dialog of any kind.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void searchMoreAndPickSavesCity() throws Exception {
        search("san");
        // 3 rows = 2 results + the "more" row; rows read as "name, region, (country)".
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("San Francisco, California, (United States)", row(0));
        assertEquals(app.getString(R.string.addcity_more), row(2));
        list.performItemClick(null, 2, 2);
        await();
        // Still 3 rows, but row 2 is now the third result and there is no "more" row, so tapping
        // it saves 1011.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("San Jose, California, (United States)", row(2));
        list.performItemClick(null, 2, 2);
        assertEquals("1011", WeatherPrefs.getCurrentCity(app).getId());
        assertTrue(activity.isFinishing());
        // Saving the city also starts WeatherService.
        assertEquals(WeatherService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void emptyNoResultAndServerDownAlerts() throws Exception {
        // An empty query only shows the input hint as a toast and sends no request.
        search("");
        assertEquals(app.getString(R.string.addcity_search_input_default), ShadowToast.getTextOfLatestToast());
        search("zzz");
        assertEquals(app.getString(R.string.addcity_no_result), alert());
        server.stop();
        // With the server stopped, the search ends in the network alert rather than the no-result
        // one.
        search("london");
        assertEquals(app.getString(R.string.network_excepiton), alert());
        // The menu stays: row 1 still browses.
        list.performItemClick(null, 1, 1);
        assertEquals(BrowseCityActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void popularCityIsSavedAndBothScreensClose() throws Exception {
        // Row 0 opens PopularcityActivity for a result; it is then built by hand from the same
        // intent.
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        PopularcityActivity popular = Robolectric.buildActivity(PopularcityActivity.class, open).setup().get();
        ListView cities = (ListView) popular.findViewById(R.id.add_city_popular_list);
        // Position 2 in the popular list is London; picking it saves it and finishes that screen.
        cities.performItemClick(null, 2, 2);
        assertEquals("1005", WeatherPrefs.getCurrentCity(app).getId());
        assertEquals("London, England, (United Kingdom)", WeatherPrefs.getCurrentCity(app).getDisplay());
        assertTrue(popular.isFinishing());
        // Delivering the popular screen's result to the menu screen makes it finish too.
        shadowOf(activity).receiveResult(open, shadowOf(popular).getResultCode(), shadowOf(popular).getResultIntent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void locatingSavesTheNearestCity() throws Exception {
        // A cell location lets locating start; the fix is then simulated.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCellLocation(new GsmCellLocation());
        activity.findViewById(R.id.add_city_title_curcity).performClick();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(48.8);
        here.setLongitude(2.3);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // Polls up to 700 times 30 ms for the screen to finish after saving the nearest city.
        for (int i = 0; i < 700 && !activity.isFinishing(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Paris", WeatherPrefs.getCurrentCity(app).getName());
    }

    @Test
    public void widgetBannerOpensStoreAndHidesWhenInstalled() throws Exception {
        View banner = activity.findViewById(R.id.weather_guanggao);
        // The banner opens the store's details page for the widget package.
        banner.performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.sytadex.go.launcherex.gowidget.weatherwidget", store.getDataString());
        PackageInfo widget = new PackageInfo();
        widget.packageName = "com.sytadex.go.launcherex.gowidget.weatherwidget";
        shadowOf(app.getPackageManager()).installPackage(widget);
        // Once that package is installed, a popular screen set up afterwards hides its banner,
        // while the banner of the screen already built stays visible; the check happens when a
        // screen is set up.
        Activity popular = Robolectric.buildActivity(PopularcityActivity.class).setup().get();
        assertEquals(View.GONE, popular.findViewById(R.id.weather_guanggao_popular).getVisibility());
        assertEquals(View.VISIBLE, banner.getVisibility());
    }
}
