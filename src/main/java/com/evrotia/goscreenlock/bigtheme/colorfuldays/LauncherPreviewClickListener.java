package com.evrotia.goscreenlock.bigtheme.colorfuldays;

import android.view.View;

/**
 * A tap on the preview image opens the store page of the launcher.
 */
class LauncherPreviewClickListener implements View.OnClickListener {
    private final ViewPageGoLauncherActivity activity;

    LauncherPreviewClickListener(ViewPageGoLauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openDownloadPage();
    }
}
