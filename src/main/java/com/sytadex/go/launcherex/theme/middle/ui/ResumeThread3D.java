/*
 * Background thread started by MiddleViewItem3DGroup.resume that calls reload on each
 * ThemeAnimatedIcon in the group's items.
 */
package com.sytadex.go.launcherex.theme.middle.ui;

class ResumeThread3D extends Thread {

	final MiddleViewItem3DGroup group;

	ResumeThread3D(MiddleViewItem3DGroup viewItemGroup, String threadName) {
		super(threadName);
		group = viewItemGroup;
	}

	@Override
	public void run() {
		for (Object obj : group.items) {
			ThemeAnimatedIcon cover = (ThemeAnimatedIcon) obj;
			cover.reload();
		}
	}

}
