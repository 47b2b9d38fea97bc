/*
 * Tests the locker preview pager, which works like the launcher one but for the locker's store
 * listing. It has two previews, so the lit dot is the page modulo 2. Its referrer names
 * (lockeronly, lockerfirst, lockerlast) depend on whether a preview was tapped, the button was
 * pressed, or gotodownload was 2.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 3: the locker theme preview pager. */
@RunWith(RobolectricTestRunner.class)
public class ViewPageGoLockerActivityTest {
    /**
     * Each test appends the utm_source value. The encoded %3D and %26 are = and & inside the
     * referrer.
     */
    private static final String STORE = "market://details?id=com.evrotia.goscreenlock&referrer=utm_source%3D";
    private final Application app = RuntimeEnvironment.getApplication();

    private ViewPageGoLockerActivity start(Intent intent) {
        return Robolectric.buildActivity(ViewPageGoLockerActivity.class, intent).setup().get();
    }

    @Test
    public void showsLockerPageAutoScrollsAndOpensStore() throws Exception {
        // With the launcher host present, the page shows the paid-locker title and button text and
        // hides left_mark.
        HostApps.install(AppInstallChecker.LAUNCHER_PACKAGE);
        ViewPageGoLockerActivity a = start(null);
        assertEquals(app.getString(R.string.golocker_paid_view_title),
                ((TextView) a.findViewById(R.id.text1)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.left_mark).getVisibility());
        assertEquals(app.getString(R.string.golocker_paid_view_btn_install_paidlocker),
                ((Button) a.findViewById(R.id.download)).getText().toString());
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        ViewGroup dots = (ViewGroup) a.findViewById(R.id.llayout);
        assertEquals(2, dots.getChildCount());
        assertEquals(new HashSet<>(Arrays.asList(R.drawable.golocker_preview1, R.drawable.golocker_preview2)),
                HostApps.shownPreviews(pager));
        // Pages cycle over the two previews, so page 17 lights dot 17 % 2 = 1.
        assertTrue(HostApps.waitFor(30, () -> pager.getCurrentItem() >= 17));
        assertEquals(pager.getCurrentItem() % 2, HostApps.litDot(dots));

        // A preview tap uses medium "link" and a campaign different from the launcher pager's
        // button, and finishes the pager.
        pager.getChildAt(0).findViewById(R.id.preview).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(STORE + "lockeronly%26utm_medium%3Dlink%26utm_campaign%3D2in1launcherIOS7",
                store.getDataString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void buttonAndGotodownloadChooseReferrer() {
        // With no host installed, the button gives lockerfirst. gotodownload 2 gives lockerlast
        // and finishes without inflating the pager.
        start(null).findViewById(R.id.download).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith(STORE + "lockerfirst%26"));
        ViewPageGoLockerActivity a = start(new Intent(app, ViewPageGoLockerActivity.class).putExtra("gotodownload", 2));
        assertTrue(a.isFinishing());
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith(STORE + "lockerlast%26"));
        assertNull(a.findViewById(R.id.viewpager));
    }
}
