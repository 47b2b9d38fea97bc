/*
 * Runnable that asks the owner's host to update the time display.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.view;

class RefreshTask implements Runnable {

	final RefreshOwner owner;

	RefreshTask(RefreshOwner owner) {
		this.owner = owner;
	}

	public void run() {
		owner.host.updateTimeDisplay();
	}
}
