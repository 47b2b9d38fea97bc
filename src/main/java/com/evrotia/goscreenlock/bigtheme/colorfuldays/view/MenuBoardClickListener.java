/*
 * Click handler for the menu board: it vibrates when the theme config enables vibration, then
 * sends the unlock broadcast with the calendar intent from CalendarInfoProvider as its last
 * argument.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.view;

import android.view.View;
import android.view.View.OnClickListener;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.calendar.CalendarInfoProvider;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.util.AppUtil;

class MenuBoardClickListener implements OnClickListener {

	final MenuBoardView menuBoard;

	MenuBoardClickListener(MenuBoardView menuBoard) {
		this.menuBoard = menuBoard;
	}

	public void onClick(View v) {
	    if (AppUtil.themeConfig.isVibrateEnabled()) {
    	    AppUtil.vibrate(menuBoard.getContext());
	    }
	    
        AppUtil.sendUnlockBroadcast(menuBoard.getContext(), null, null, null, CalendarInfoProvider.getInstance()
				.getCalendarIntent(menuBoard.getContext())	);
	}
}
