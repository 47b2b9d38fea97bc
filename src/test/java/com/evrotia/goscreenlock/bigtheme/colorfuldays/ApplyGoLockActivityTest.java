/*
 * Starts ApplyGoLockActivity by component and checks that it shows an alert dialog. It then checks
 * that the positive button starts an activity whose data is a market details URI for the launcher
 * package with a referrer, and that the activity is finishing afterwards.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ApplyGoLockActivityTest {

    @Test
    public void dialogButtonOpensTheLauncherStorePageAndFinishes() {
        Intent intent = new Intent().setComponent(new ComponentName(
                RuntimeEnvironment.getApplication(), ApplyGoLockActivity.class));
        ApplyGoLockActivity activity = Robolectric.buildActivity(ApplyGoLockActivity.class, intent).setup().get();
        // setup() has run the activity to resumed, so the dialog it showed is the latest one
        // Robolectric recorded.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs anything the click posted before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The referrer is URL-encoded: %3D stands for '=' and %26 for '&' inside its value.
        assertEquals("market://details?id=com.sytadex.go.launcherex&referrer=utm_source%3Dlauncheronly"
                + "%26utm_medium%3Dbanner%26utm_campaign%3Dgobigthemeos", market.getDataString());
        assertTrue(activity.isFinishing());
    }
}
