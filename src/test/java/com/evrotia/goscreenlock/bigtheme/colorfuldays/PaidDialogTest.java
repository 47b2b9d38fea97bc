/*
 * Tests for PaidDialog that start it by explicit component, then judge the outcome from three
 * places: the purchase-state broadcasts the application recorded, log lines under the tag "TEST",
 * and a marker file on external storage. The first test runs an unpaid start and then a paid start
 * in one application, so anything the first start left behind carries into the second. The other
 * tests call the dialog's purchase listener and an InventoryQueryListener directly, without
 * starting a purchase, to check each callback branch on its own.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;

import com.android.vending.billing.InAppBillingService;
import com.sytadex.go.launcherex.theme.billing.BillingPurchase;
import com.sytadex.go.launcherex.theme.billing.BillingResult;
import com.sytadex.go.launcherex.theme.db.ExternalStorageScanner;
import com.sytadex.go.launcherex.theme.db.ScanListener;
import com.sytadex.go.launcherex.theme.purchase.utils.PaidStatusStore;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PaidDialogTest {
    /**
     * Only broadcasts with exactly this action are counted by responses(). Any other broadcast the
     * dialog sends is ignored.
     */
    static final String RESPONSE = "go.launcherex.purchase.state.RESPONSE";

    private final Application app = RuntimeEnvironment.getApplication();

    /** As the launcher host starts it: by component, from outside the app. */
    private PaidDialog start() {
        // setup() drives the activity through create, start and resume before returning. So
        // whatever the dialog decides on launch, finishing or logging, has already happened when
        // the test reads it.
        Intent intent = new Intent().setComponent(new ComponentName(app.getPackageName(), PaidDialog.class.getName()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(PaidDialog.class, intent).setup().get();
    }

    /**
     * Counts every matching broadcast sent so far in this test, not just since the last start.
     * Each one must carry this product's itemId and state 1, so a response with the wrong extras
     * fails the test instead of going uncounted.
     */
    private int responses() {
        int n = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (RESPONSE.equals(i.getAction())) {
                assertEquals("com_sytadex_go_launcherex_theme_superos7", i.getStringExtra("itemId"));
                assertEquals(1, i.getIntExtra("state", 0));
                n++;
            }
        }
        return n;
    }

    private File marker() {
        // The path is resolved against the shadow external storage directory. It only means
        // something after the test has marked storage as mounted.
        return new File(Environment.getExternalStorageDirectory(), "Os7/purchase.txt");
    }

    private boolean logged(String text) {
        // Matches by substring, so a longer message that contains the text also counts.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TEST")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void unpaidStaysOpenThenRecordedPurchaseFinishesWithResponse() {
        // Storage must be mounted for the marker to be written on purchase and read back by the
        // scanner below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PaidDialog dialog = start();
        assertTrue(logged("NOT PREMIUM"));
        assertTrue(logged("Error purchasing"));
        assertFalse(dialog.isFinishing());
        assertEquals(0, responses());
        assertFalse(PaidStatusStore.isPaid(app));
        assertFalse(marker().exists());

        // The count of 1 below is cumulative with the first start, so it also proves the unpaid
        // start sent no response.
        InAppBillingService.recordPurchase(app, "com_sytadex_go_launcherex_theme_superos7");
        dialog = start();
        assertTrue(dialog.isFinishing());
        assertEquals(1, responses());
        assertTrue(PaidStatusStore.isPaid(app));
        // the marker is written so the reader unlocks with it
        final boolean[] unlocked = new boolean[1];
        // run() is called directly, so the scan finishes on this thread before the assertion. The
        // one-element array lets the anonymous listener hand its result out.
        new ExternalStorageScanner(true, new ScanListener() {
            @Override
            public void onUnlockChecked(boolean enabled) {
                unlocked[0] = enabled;
            }
        }).run();
        assertTrue(unlocked[0]);
    }

    @Test
    public void onlyThisProductsPurchaseFinishes() {
        PaidDialog dialog = start();
        // Result code 0 with a different SKU must neither finish the dialog nor broadcast. The
        // same result with the dialog's own productId must do both.
        dialog.billingPurchaseListener.onPurchaseFinished(new BillingResult(0, "ok"),
                new BillingPurchase("some_other_sku"));
        assertFalse(dialog.isFinishing());
        assertEquals(0, responses());
        dialog.billingPurchaseListener.onPurchaseFinished(new BillingResult(0, "ok"),
                new BillingPurchase(dialog.productId));
        assertTrue(dialog.isFinishing());
        assertEquals(1, responses());
    }

    @Test
    public void failedInventoryQueryStartsNoPurchase() {
        PaidDialog dialog = start();
        // The log is cleared first, so the absence of "Error purchasing" below refers only to this
        // callback and not to the launch.
        ShadowLog.clear();
        // A failed result (code 6) with a null inventory must be logged and must not go on to
        // attempt a purchase.
        new InventoryQueryListener(dialog).onQueryInventoryFinished(new BillingResult(6, "down"), null);
        assertTrue(logged("Failed to query inventory"));
        assertFalse(logged("Error purchasing"));
        assertFalse(dialog.isFinishing());
    }
}
