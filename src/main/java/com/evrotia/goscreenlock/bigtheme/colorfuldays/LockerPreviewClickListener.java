package com.evrotia.goscreenlock.bigtheme.colorfuldays;

import android.view.View;

/**
 * A tap on the preview image opens the store page of the locker.
 */
class LockerPreviewClickListener implements View.OnClickListener {
    private final ViewPageGoLockerActivity activity;

    LockerPreviewClickListener(ViewPageGoLockerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openDownloadPage();
    }
}
