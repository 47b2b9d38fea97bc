/*
 * Wires a single inflated upgrade button. A click opens a fixed store listing in the Play Store
 * app, falling back to AppUtil.openUri when that app is absent, then reports the click to the
 * UpgradeManager singleton. The listener is attached in onFinishInflate, so the layout inflated
 * into this view must contain beta_upgrade_button.
 */
package com.sytadex.go.launcherex.theme.setting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.util.AppUtil;

public class BetaContainer extends RelativeLayout implements
		View.OnClickListener {

	private LinearLayout upgradeButton;

	public BetaContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BetaContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BetaContainer(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		// findViewById returns null if the child is missing, and the next line would then throw.
		upgradeButton = (LinearLayout) findViewById(R.id.beta_upgrade_button);
		upgradeButton.setOnClickListener(this);
		super.onFinishInflate();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.beta_upgrade_button: {
			String url = "https://play.google.com/store/apps/details?id=com.sytadex.go.launcherex.theme.rainbownight";
			openDownloadUrl(getContext(), url);
			// Runs after the open attempt, whatever its outcome.
			UpgradeManager.getInstance().onUpgradeClick();
		}
			break;

		default:
			break;
		}
	}

	public void openDownloadUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.setPackage("com.android.vending");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			// Without the Play Store app, the first catch opens the same URL through
			// AppUtil.openUri; any other exception is swallowed with no fallback.
			context.startActivity(intent);
		} catch (ActivityNotFoundException notMarketException) {
			// 没有电子市场时用浏览器打开网页
			AppUtil.openUri(context, url);
		} catch (Exception e) {
	        
	    }
		
	}
}
