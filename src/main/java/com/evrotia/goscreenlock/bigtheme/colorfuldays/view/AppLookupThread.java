/*
 * Thread that runs the calculator lookup and then posts AppView, itself a Runnable, to the UI
 * thread.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.view;

class AppLookupThread extends Thread {

	final AppView appView;

	AppLookupThread(AppView appView) {
		this.appView = appView;
	}

	/**
	 * The package scan is slow, so it runs here; the result is shown on the UI thread.
	 */
	public void run() {
		new CalculatorLookupTask(appView).run();
		appView.post(appView);
	}
}
