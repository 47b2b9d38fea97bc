/*
 * Logs a throwable at error level with its text and stack trace.
 */
package com.sytadex.go.launcherex.theme.cover.util;

import android.util.Log;

public class ErrorLogger {

	public static void log(String tag, Throwable e) {
		Log.e(tag, String.valueOf(e), e);
	}
}
