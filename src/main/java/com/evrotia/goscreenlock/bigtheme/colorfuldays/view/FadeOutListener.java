/*
 * Callback that DriftingCircle calls when its fade-out reaches alpha 0.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.view;

interface FadeOutListener {
	
	void onFadedOut(DriftingCircle circle);
}
