/*
 * Ignores which view was tapped, so one instance can serve the button and every preview image;
 * each tap calls the activity's openDownloadPage.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays;

import android.view.View;

/**
 * A tap on the download button or a preview image opens the store page of the locker.
 */
class LockerDownloadClickListener implements View.OnClickListener {
    private final ViewPageGoLockerActivity activity;

    LockerDownloadClickListener(ViewPageGoLockerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openDownloadPage();
    }
}
