/*
 * Tests the entry activity opened from the package's launch intent. In every case it must finish
 * at once and start exactly one next activity, and which one depends on the host packages HostApps
 * has installed. With both hosts installed it also disables its own component, which takes the
 * launcher icon away.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the launcher icon picks the page by the hosts installed. */
@RunWith(RobolectricTestRunner.class)
public class ThemePreviewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a fresh activity from the real launch intent on each call and pops one started
     * intent, so repeated calls each read their own result.
     */
    private String launchAndGetNext() {
        Activity a = Robolectric.buildActivity(ThemePreviewActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        assertTrue(a.isFinishing());
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void bothHostsShowInstallDialogAndHideIcon() {
        HostApps.install(AppInstallChecker.LAUNCHER_PACKAGE, AppInstallChecker.LOCKER_PACKAGE);
        assertEquals(GOBigThemeInstallDialog.class.getName(), launchAndGetNext());
        // The component is disabled only when both hosts are present. launcherOnlyOffersLocker
        // checks the opposite case.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, ThemePreviewActivity.class)));
        // The install dialog is built on its own here, not from the intent above. Clicking ok must
        // finish it.
        Activity dialog = Robolectric.buildActivity(GOBigThemeInstallDialog.class).setup().get();
        dialog.findViewById(R.id.ok).performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void lockerOnlyOffersLauncher() {
        HostApps.install(AppInstallChecker.LOCKER_PACKAGE);
        assertEquals(ViewPageGoLauncherActivity.class.getName(), launchAndGetNext());
    }

    @Test
    public void launcherOnlyOffersLocker() {
        HostApps.install(AppInstallChecker.LAUNCHER_PACKAGE);
        assertEquals(ViewPageGoLockerActivity.class.getName(), launchAndGetNext());
        assertNotEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, ThemePreviewActivity.class)));
    }

    @Test
    public void noHostOffersBothPagersOverRuns() {
        // With no host installed, the pager chosen can differ from run to run. The loop stops as
        // soon as both have been seen, and fails only if 60 launches never produce one of them.
        boolean launcher = false, locker = false;
        for (int i = 0; i < 60 && !(launcher && locker); i++) {
            String next = launchAndGetNext();
            launcher |= next.equals(ViewPageGoLauncherActivity.class.getName());
            locker |= next.equals(ViewPageGoLockerActivity.class.getName());
        }
        assertTrue(launcher && locker);
    }
}
