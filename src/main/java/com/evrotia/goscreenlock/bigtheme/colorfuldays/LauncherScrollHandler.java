/*
 * Message contents are ignored, each message being one step; the no-argument constructor binds it
 * to the creating thread's looper, so it must be built on the UI thread.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays;

import android.os.Handler;
import android.os.Message;

/**
 * Runs each auto-scroll step of the launcher pager on the UI thread.
 */
class LauncherScrollHandler extends Handler {
    private final ViewPageGoLauncherActivity activity;

    LauncherScrollHandler(ViewPageGoLauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.autoScrollStep();
    }
}
