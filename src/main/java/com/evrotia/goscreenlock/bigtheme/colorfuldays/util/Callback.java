package com.evrotia.goscreenlock.bigtheme.colorfuldays.util;

/**
 * Lifecycle notifications, named after Android activity callbacks, for components driven by a
 * host.
 */
public interface Callback {

    public void onStart();

    public void onResume();

    public void onPause();

    public void onDestroy();

    public void onStop();

}
