/*
 * Body of a background thread for the launcher pager: each round sleeps INTERVAL, stops if
 * reachedEnd is set, and otherwise posts an empty message so autoScrollHandler does the step on
 * the UI thread.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays;

/**
 * Asks for one page step every interval until the pager has reached its end or was dragged.
 */
class LauncherAutoScrollThread implements Runnable {
    static final long INTERVAL = 2000; // 自动翻页间隔(ms)
    private final ViewPageGoLauncherActivity activity;

    LauncherAutoScrollThread(ViewPageGoLauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while (true) {
            try {
                Thread.sleep(INTERVAL);
            } catch (InterruptedException e) {
                return;
            }
            if (activity.reachedEnd) {
                return;
            }
            activity.autoScrollHandler.sendEmptyMessage(0);
        }
    }
}
