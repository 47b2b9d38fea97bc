/*
 * Runnable that calls sendSwitchState(0) on the switch view and ignores any exception.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.view;

class SwitchDelayTask implements Runnable {

	final MySwitchView switchView;

	SwitchDelayTask(MySwitchView switchView) {
		this.switchView = switchView;
	}

	public void run() {
		try {
			switchView.sendSwitchState(0);
		} catch (Exception e) {
		}
	}
}
