/*
 * Builds and slides a bottom menu board: a RelativeLayout as wide as the screen and
 * RootView.screenHeight minus 70dp tall, placed at the bottom of a FrameLayout parent and pushed
 * off screen by a negative bottom margin equal to its height. onInit creates the dividers and
 * panels once and positions the panels with RelativeLayout rules against the divider ids, so
 * RootView's screen size must be set before it runs. Other code moves the board through
 * setBottomMargin, which also redraws the arrow, and onReset hides it again while setting
 * MainContentView.mode to 0. onDestroy hands teardown to the switch column, which holds broadcast
 * receivers.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.util.AppUtil;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.util.Callback;

public class MenuBoardView extends RelativeLayout implements Callback {
	/**
	 * Created on the first onInit and kept for later margin changes; until then the margin getter
	 * and setter fall back to defaults.
	 */
	FrameLayout.LayoutParams boardLayoutParams;

	/**
	 * Ids given to the three dividers so that the switch, app and calendar panels can name them in
	 * RIGHT_OF and BELOW rules.
	 */
	final int topDividerId = 0x201;
	final int middleDividerId = 0x202;
	final int sideDividerId = 0x203;
	/**
	 * Share of the screen width taken by the left column; the switch column gets the rest. With
	 * screenWidth 1080, the left column is (int)(1080 * 0.77) = 831 px and the right column
	 * (int)(1080 * 0.23) = 248 px.
	 */
	final float widthRatio = 0.77f;
	final int dividerThickness = AppUtil.dpToPx(1.5f);
	/**
	 * Height of the strip at the board's bottom; the switch column and the calendar are both
	 * shortened by it.
	 */
	final int bottomBarHeight = AppUtil.dpToPx(60);
	final int dividerColor = 0xff00233b;
	int boardHeight = 0;

	View topDivider;
	View middleDivider;
	View sideDivider;

	AppView appView;
	MyCalendarView calendarView;
	WeatherView weatherView;
	MySwitchView switchView;
	MenuArrowView arrowView;
	BrightnessView volumeView;

	public MenuBoardView(Context context) {
		super(context);
		setBackgroundColor(0x724d959c);
	}

	@Override
	public void onInit() {
		// Recomputed on every call, while the params and children below read it only when they are
		// first created. With screenHeight 1920 and dpToPx(70) returning 210, boardHeight is 1710.
		boardHeight = RootView.screenHeight - AppUtil.dpToPx(70);
		// Every child is created behind a null check, so calling onInit again adds no
		// duplicates.
		if (boardLayoutParams == null) {
			boardLayoutParams = new FrameLayout.LayoutParams(
					RootView.screenWidth, boardHeight);
			boardLayoutParams.gravity = Gravity.BOTTOM;
			// the board starts hidden below the bottom edge
			boardLayoutParams.bottomMargin = -boardHeight;
			setLayoutParams(boardLayoutParams);
		}
		if (topDivider == null) {
			topDivider = new View(getContext());
			topDivider.setBackgroundColor(dividerColor);
			addView(topDivider);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					(int) (RootView.screenWidth * widthRatio), dividerThickness);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			// 28% down the board; with boardHeight 1710 this is 478 px, and the app panel starts
			// just below it.
			lp.topMargin = (int) (boardHeight * 0.28f);
			topDivider.setLayoutParams(lp);
			topDivider.setId(topDividerId);
		}
		if (middleDivider == null) {
			middleDivider = new View(getContext());
			middleDivider.setBackgroundColor(dividerColor);
			addView(middleDivider);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					(int) (RootView.screenWidth * widthRatio), dividerThickness);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			// 66% down the board; with boardHeight 1710 this is 1128 px, and the calendar is
			// placed below it.
			lp.topMargin = (int) (boardHeight * 0.66f);
			middleDivider.setLayoutParams(lp);
			middleDivider.setId(middleDividerId);
		}
		if (sideDivider == null) {
			sideDivider = new View(getContext());
			sideDivider.setBackgroundColor(dividerColor);
			addView(sideDivider);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					dividerThickness, boardHeight);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			// The vertical divider sits at the left column's right edge and splits the board into
			// two columns.
			lp.leftMargin = (int) (RootView.screenWidth * widthRatio);
			sideDivider.setLayoutParams(lp);
			sideDivider.setId(sideDividerId);
		}
		if (switchView == null) {
			switchView = new MySwitchView(getContext(),
					(int) (RootView.screenWidth * (1 - widthRatio)),
					boardHeight - bottomBarHeight);
			switchView.setOrientation(LinearLayout.VERTICAL);
			switchView.setGravity(Gravity.CENTER);
			addView(switchView);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					(int) (RootView.screenWidth * (1 - widthRatio)),
					boardHeight - bottomBarHeight);
			// RIGHT_OF resolves through sideDivider's id, which is set above before any layout
			// pass.
			lp.addRule(RelativeLayout.RIGHT_OF, sideDividerId);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			switchView.setLayoutParams(lp);
		}
		if (weatherView == null) {
			weatherView = new WeatherView(getContext());
			addView(weatherView);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					(int) (RootView.screenWidth * widthRatio),
					(int) (boardHeight * 0.32f));
			// No vertical rule is given, so the weather panel sits at the board's top.
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			weatherView.setLayoutParams(lp);
		}
		if (calendarView == null) {
			// The calendar takes 80% of the left column's width and is centred in it by the 10%
			// left margin below; its height is 34% of the board less the bottom strip.
			calendarView = new MyCalendarView(getContext(), (int) (RootView.screenWidth * widthRatio * 0.8f),
					(int) (boardHeight * 0.34f) - bottomBarHeight);
			addView(calendarView);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					(int) (RootView.screenWidth * widthRatio * 0.8f),
					(int) (boardHeight * 0.34f) - bottomBarHeight);
			lp.addRule(RelativeLayout.BELOW, middleDividerId);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.leftMargin = (int) (RootView.screenWidth * widthRatio * 0.1f);
			calendarView.setLayoutParams(lp);
			calendarView.setOnClickListener(new MenuBoardClickListener(this));
		}
		if (appView == null) {
			appView = new AppView(getContext(),
					(int) (RootView.screenWidth * widthRatio),
					(int) (boardHeight * 0.38f));
			addView(appView);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					(int) (RootView.screenWidth * widthRatio),
					(int) (boardHeight * 0.38f));
			// Placed below the top divider and 38% of the board tall, so it reaches about as far
			// as the middle divider.
			lp.addRule(RelativeLayout.BELOW, topDividerId);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			appView.setLayoutParams(lp);
		}
		if (volumeView == null) {
			// The media-volume slider fills the left column's last bar height of the shown
			// board (the bottom bar itself stays below the screen edge when the board is open).
			volumeView = new BrightnessView(getContext());
			addView(volumeView);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					(int) (RootView.screenWidth * widthRatio), bottomBarHeight);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.bottomMargin = bottomBarHeight;
			volumeView.setLayoutParams(lp);
		}
		if (arrowView == null) {
			arrowView = new MenuArrowView(getContext(), this);
			arrowView.updatePoints();
			addView(arrowView);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					AppUtil.dpToPx(44), boardHeight);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			arrowView.setLayoutParams(lp);
		}
	}

	@Override
	public void onReset() {
		MainContentView.mode = 0;
		// A margin of -boardHeight puts the whole board below the bottom edge, the same position
		// onInit starts it in.
		setBottomMargin(-boardHeight);
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onDestroy() {
		// The switch column registered its receivers on the context in its constructor, so they
		// are removed here.
		if (switchView != null) {
			switchView.unregisterReceivers();
		}
	}

	/**
	 * Reapplying the params makes the parent lay the board out at the new margin. The arrow is
	 * invalidated so it redraws to match. Before onInit has run, only the arrow check
	 * applies.
	 */
	public void setBottomMargin(int bottomMargin) {
		if (boardLayoutParams != null) {
			boardLayoutParams.bottomMargin = bottomMargin;
			setLayoutParams(boardLayoutParams);
		}
		if (arrowView != null) {
			arrowView.invalidate();
		}
	}

	public int getBottomMargin() {
		// Returns 0 before onInit, which is the same value a fully raised board has.
		return boardLayoutParams != null ? boardLayoutParams.bottomMargin : 0;
	}

	public int getContentHeight() {
		// The board's height less the bottom strip; with boardHeight 1710 and a 180 px strip this
		// is 1530, the same height the switch column was built with.
		return boardHeight - bottomBarHeight;
	}

	public void setArrowState(int duration, int direction) {
		if (arrowView != null) {
			// Only direction 2 passes true to animateTo; every other direction passes false.
			if (direction == 2) {
				arrowView.animateTo(duration, true);
			} else {
				arrowView.animateTo(duration, false);
			}
		}
	}

	public void updateWeather(boolean showImmediate) {
		if (weatherView != null) {
			weatherView.updateWeather(showImmediate);
		}
	}

	public void refreshApps() {
		if (appView != null) {
			appView.updateBadges();
		}
	}
}
