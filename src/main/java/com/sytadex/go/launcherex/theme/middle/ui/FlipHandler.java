/*
 * The same main-thread refresh handler, taking a CoverFlipView as its listener.
 */
package com.sytadex.go.launcherex.theme.middle.ui;

/**
 * prepare()在后台线程结束后,回到主线程重画; 与AnimatedIconHandler同一件事
 */
class FlipHandler extends AnimatedIconHandler {

	FlipHandler(CoverFlipView view) {
		super(view);
	}
}
