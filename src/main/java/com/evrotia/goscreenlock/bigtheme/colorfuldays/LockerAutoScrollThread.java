/*
 * Same loop as LauncherAutoScrollThread, sharing its INTERVAL, with autoScrollEnabled as a second
 * stop flag.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays;

/**
 * Asks for one page step every interval until the pager has reached its end or auto-scroll is
 * turned off.
 */
class LockerAutoScrollThread implements Runnable {
    private final ViewPageGoLockerActivity activity;

    LockerAutoScrollThread(ViewPageGoLockerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while (true) {
            try {
                Thread.sleep(LauncherAutoScrollThread.INTERVAL);
            } catch (InterruptedException e) {
                return;
            }
            // Flags are read after each sleep, so turning auto-scroll off stops the thread within
            // one interval; once it returns, a new thread is needed to resume.
            if (activity.reachedEnd || !activity.autoScrollEnabled) {
                return;
            }
            activity.autoScrollHandler.sendEmptyMessage(0);
        }
    }
}
