/*
 * Disables one component of any package, by package and class name, through the PackageManager;
 * the setting persists until re-enabled, and DONT_KILL_APP keeps that app's process running after
 * the change.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Turns an app component off, e.g. to hide the launcher icon.
 */
public class ComponentLauncher {
    public static void disableComponent(Context context, String packageName, String className) {
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName(packageName, className),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }
}
