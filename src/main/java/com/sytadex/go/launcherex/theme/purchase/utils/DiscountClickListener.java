/*
 * Handles the promote button: it opens the Play Store listing for the configured discount package
 * with a percent-encoded referrer, then closes the activity whether or not the store could be
 * opened.
 */
package com.sytadex.go.launcherex.theme.purchase.utils;

import android.view.View;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;

class DiscountClickListener implements View.OnClickListener {
	final DiscountActivity activity;
	
	DiscountClickListener(DiscountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String renewTarget = "market://details?id=" + activity.getString(R.string.discount_package_name) + "&referrer=utm_source%3DGOLockerTheme_Notice%26utm_medium%3DHyeperlink%26utm_campaign%3DGOLocker";
		activity.openMarket(activity, renewTarget);

		activity.finish();
	
	}
}
