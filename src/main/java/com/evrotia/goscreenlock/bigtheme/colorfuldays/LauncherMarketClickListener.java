/*
 * Click handler for a dialog button. It passes LockerStateStore.openStorePage both a market: URI
 * and an https URL for the same store listing, then finishes the owning ApplyGoLockActivity.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays;

import android.content.DialogInterface;

class LauncherMarketClickListener implements DialogInterface.OnClickListener {
    final ApplyGoLockActivity activity;

    LauncherMarketClickListener(ApplyGoLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is never read, so every button given this listener does the same thing.
        LockerStateStore.openStorePage(activity.getApplicationContext(),
                "market://details?id=com.sytadex.go.launcherex&referrer=utm_source%3Dlauncheronly%26utm_medium%3Dbanner%26utm_campaign%3Dgobigthemeos",
                "https://play.google.com/store/apps/details?id=com.sytadex.go.launcherex&referrer=utm_source%3Dlauncheronly%26utm_medium%3Dbanner%26utm_campaign%3Dgobigthemeos");
        activity.finish();
    }
}
