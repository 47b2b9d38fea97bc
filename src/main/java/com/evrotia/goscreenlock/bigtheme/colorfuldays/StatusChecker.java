/*
 * Keeps a context and checks the launcher package on every isInstalled call; nothing is cached.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays;

import android.content.Context;

/**
 * Install state of the launcher host.
 */
public class StatusChecker {
    private final Context context;

    StatusChecker(Context context) {
        this.context = context;
    }

    public boolean isInstalled() {
        return AppInstallChecker.isLauncherInstalled(context);
    }
}
