/*
 * Supplies WeatherView's ViewSwitcher with its children: each makeView call builds a new ImageView
 * from the weather view's context, laid out to fill the switcher's frame.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

class SwitcherViewFactory implements ViewSwitcher.ViewFactory {

	final WeatherView weatherView;

	SwitcherViewFactory(WeatherView weatherView) {
		this.weatherView = weatherView;
	}

	/**
	 * An image filling the icon switcher.
	 */
	public View makeView() {
		ImageView view = new ImageView(weatherView.getContext());
		view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		return view;
	}
}
