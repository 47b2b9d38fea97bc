/*
 * Only posts the CoverViewRegistry instance, as a Runnable, to the main looper, so the reload
 * itself runs on the main thread.
 */
package com.sytadex.go.launcherex.theme.cover;

import android.os.Handler;
import android.os.Looper;

import com.sytadex.go.launcherex.theme.cover.ui.CoverViewRegistry;

/**
 * 扫描线程发现购买记录后启动:在主线程上重新载入已登记的中间层。
 */
public class ThemeRefreshThread extends Thread {

	@Override
	public void run() {
		new Handler(Looper.getMainLooper()).post(CoverViewRegistry.getInstance());
	}
}
