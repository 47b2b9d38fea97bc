/*
 * Forwards every received broadcast to ThemeViewControl.onMessage with its code, param and type
 * extras, each read as 0 when absent.
 */
package com.sytadex.go.launcherex.theme.cover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** 宿主发来的控制消息,交给onMessage:param 1刷新,3电池挂件开始,4时钟挂件停 */
class MessageReceiver extends BroadcastReceiver {
	private ThemeViewControl control;

	MessageReceiver(ThemeViewControl control) {
		this.control = control;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		control.onMessage(intent, intent.getIntExtra("code", 0), intent.getIntExtra("param", 0), intent.getIntExtra("type", 0));
	}
}
