/*
 * Writes two boolean flags into the private locker_state preferences file, and opens store pages,
 * falling back from the market URI to the https URL when AppUtil.openInMarket reports failure.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.util.AppUtil;

/**
 * The app's two host flags, and the store page opener.
 */
public class LockerStateStore {
    private static final String PREFS_NAME = "locker_state";

    /**
     * Opens the market URI in the Play Store app; when that cannot be started, the https page.
     */
    public static void openStorePage(Context context, String marketUri, String httpsUrl) {
        if (!AppUtil.openInMarket(context, marketUri)) {
            AppUtil.openUri(context, httpsUrl);
        }
    }

    public static void setPreviewEnabled(Context context, boolean enabled) {
        // commit writes synchronously before returning, so a reader in the same process sees the
        // new value at once.
        getPrefs(context).edit().putBoolean("preview_enabled", enabled).commit();
    }

    public static void setLauncherInstalled(Context context, boolean installed) {
        // The key is exit_launcher although the value is the launcher's install state; readers
        // must use this same key.
        getPrefs(context).edit().putBoolean("exit_launcher", installed).commit();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
