package com.evrotia.goscreenlock.bigtheme.colorfuldays.util;

/**
 * Lifecycle notifications for components driven by a host: built, reset to rest, resumed, paused,
 * released.
 */
public interface Callback {

    public void onInit();

    public void onReset();

    public void onResume();

    public void onPause();

    public void onDestroy();

}
