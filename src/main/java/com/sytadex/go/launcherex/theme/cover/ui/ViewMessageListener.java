/*
 * Callback through which views report a message code with a parameter, an intent type and extra
 * arguments.
 */
package com.sytadex.go.launcherex.theme.cover.ui;

/** 视图发出的消息 */
public interface ViewMessageListener {

	void onMessage(Object sender, int code, int param, int intentType, Object... extras);
}
