/*
 * Background thread that calls prepare on each CoverFlipView in a MiddleViewItemGroup's items; the
 * group's resume starts it.
 */
package com.sytadex.go.launcherex.theme.middle.ui;

class ResumeThread extends Thread {

	final MiddleViewItemGroup group;

	ResumeThread(MiddleViewItemGroup viewItemGroup, String threadName) {
		super(threadName);
		group = viewItemGroup;
	}

	@Override
	public void run() {
		for (Object obj : group.items) {
			CoverFlipView cover = (CoverFlipView) obj;
			cover.prepare();
		}
	}

}
