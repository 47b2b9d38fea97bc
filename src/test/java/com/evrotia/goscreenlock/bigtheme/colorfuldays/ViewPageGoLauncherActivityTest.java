/*
 * Tests the launcher preview pager. Its page count is much larger than the number of previews,
 * pages cycle through the previews, and the dot lit is the page index modulo the preview count. It
 * also checks the automatic scrolling and how a touch stops it, and the store link: a market URL
 * whose referrer depends on how the page was reached, with a web fallback when no store resolves
 * the link. NoConfig swaps in the system asset manager to check the case where no preview list can
 * be read.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 2: the launcher theme preview pager. */
@RunWith(RobolectricTestRunner.class)
public class ViewPageGoLauncherActivityTest {
    /**
     * Each test appends the referrer's utm_source value. The rest of the referrer is URL-encoded,
     * so %3D and %26 stand for = and &.
     */
    private static final String STORE = "market://details?id=com.sytadex.go.launcherex&referrer=utm_source%3D";
    private final Application app = RuntimeEnvironment.getApplication();

    private ViewPageGoLauncherActivity start(Intent intent) {
        return Robolectric.buildActivity(ViewPageGoLauncherActivity.class, intent).setup().get();
    }

    @Test
    public void pagesPreviewsAndButtonOpensStore() {
        ViewPageGoLauncherActivity a = start(null);
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        ViewGroup dots = (ViewGroup) a.findViewById(R.id.llayout);
        // 32 pages over 3 previews. For example, setCurrentItem(5) lights dot 5 % 3 = 2, as
        // asserted below.
        assertEquals(32, pager.getAdapter().getCount());
        // three previews in themecfg.xml; the name starting with 't' is left out
        assertEquals(3, dots.getChildCount());
        assertEquals(pager.getCurrentItem() % 3, HostApps.litDot(dots));
        assertTrue(HostApps.shownPreviews(pager).containsAll(
                Arrays.asList(R.drawable.launcher_preview1, R.drawable.launcher_preview2)));
        assertFalse(HostApps.shownPreviews(pager).contains(R.drawable.themepreview));
        pager.setCurrentItem(5);
        assertEquals(2, HostApps.litDot(dots));

        // The button opens the store with the launcherfirst referrer, aims the intent at the Play
        // Store package, and finishes the pager.
        a.findViewById(R.id.download).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(STORE + "launcherfirst%26utm_medium%3Dbanner%26utm_campaign%3Dgobigthemeos",
                store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        assertTrue(a.isFinishing());
    }

    @Test
    public void autoScrollsUntilDragged() throws Exception {
        ViewPageGoLauncherActivity a = start(null);
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        ViewGroup dots = (ViewGroup) a.findViewById(R.id.llayout);
        // Scrolling without any input must reach page 16 within the wait. The lit dot keeps
        // tracking the page while it scrolls.
        assertTrue(HostApps.waitFor(30, () -> pager.getCurrentItem() >= 16));
        assertEquals(pager.getCurrentItem() % 3, HostApps.litDot(dots));
        long t = SystemClock.uptimeMillis();
        // The touch is passed straight to onTouch and the looper is drained, so any pending scroll
        // step has run. After that the page must stay the same for the whole shorter wait.
        a.onTouch(pager, MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        int page = pager.getCurrentItem();
        assertFalse(HostApps.waitFor(4, () -> pager.getCurrentItem() != page));
    }

    @Test
    public void previewTapAndGotodownloadChooseReferrer() {
        // With the locker installed, tapping a preview gives the launcheronly referrer, not the
        // button's launcherfirst.
        HostApps.install(AppInstallChecker.LOCKER_PACKAGE);
        ViewPageGoLauncherActivity a = start(null);
        ((ViewPager) a.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.preview).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith(STORE + "launcheronly%26"));

        // gotodownload 2 skips the pager entirely: the store opens with the launchersecond
        // referrer, the activity finishes, and the view pager is never inflated.
        a = start(new Intent(app, ViewPageGoLauncherActivity.class).putExtra("gotodownload", 2));
        assertTrue(a.isFinishing());
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith(STORE + "launchersecond%26"));
        assertNull(a.findViewById(R.id.viewpager));
    }

    /** A build without assets/themecfg.xml. */
    public static class NoConfig extends ViewPageGoLauncherActivity {
        @Override
        public AssetManager getAssets() {
            return Resources.getSystem().getAssets();
        }
    }

    @Test
    public void withoutConfigShowsTheBuiltInPreview() {
        NoConfig a = Robolectric.buildActivity(NoConfig.class).setup().get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        // The fallback is a single page set: one dot and only the built-in themepreview drawable.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.llayout)).getChildCount());
        assertEquals(Collections.singleton(R.drawable.themepreview), HostApps.shownPreviews(pager));
    }

    @Test
    public void withoutPlayStoreButtonOpensWebPage() {
        // With checkActivities on, starting an activity that nothing resolves throws. The market:
        // link has no handler here, so the fallback path must run. The fake browser registered
        // below accepts only https VIEW intents, so that is what the fallback must send.
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
        start(null).findViewById(R.id.download).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString()
                .startsWith("https://play.google.com/store/apps/details?id=com.sytadex.go.launcherex&"));
    }
}
