/*
 * Answers whether each of the two host packages named by the constants is installed, by passing
 * the package name to AppUtil.isPackageInstalled; nothing is cached, so every call asks again.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays;

import android.content.Context;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.util.AppUtil;

/**
 * Tells whether the two host apps that load this theme are installed.
 */
public class AppInstallChecker {
    public static final String LAUNCHER_PACKAGE = "com.sytadex.go.launcherex";
    public static final String LOCKER_PACKAGE = "com.evrotia.goscreenlock";

    public static boolean isLauncherInstalled(Context context) {
        return AppUtil.isPackageInstalled(context, LAUNCHER_PACKAGE);
    }

    public static boolean isLockerInstalled(Context context) {
        return AppUtil.isPackageInstalled(context, LOCKER_PACKAGE);
    }
}
