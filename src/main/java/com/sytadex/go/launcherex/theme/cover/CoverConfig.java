/*
 * Holds screen size, density and scale in static fields shared by all cover code. init reads the
 * density and the status bar height. Unless setSize has already changed the defaults, it also
 * stores the display size with the short side first. scale is the smaller of the two ratios to the
 * 480x800 design size.
 */
package com.sytadex.go.launcherex.theme.cover;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与缩放。设计稿为480x800;尺寸按竖屏给出(宽为短边),横竖由setVertical给出。
 */
public class CoverConfig {
	public static float scale = 1.0F;
	public static float density = 1.0F;
	public static int scrollOffset;
	private static int screenWidth = 480;
	private static int screenHeight = 800;
	private static int statusBarHeight;
	private static boolean portrait = true;
	private static boolean mirrored;

	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		density = dm.density;
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0) {
			statusBarHeight = context.getResources().getDimensionPixelSize(id);
		}
		// Only the untouched 480x800 defaults are replaced, so a size set earlier through setSize
		// survives.
		if (screenWidth == 480 && screenHeight == 800) {
			setSize(Math.min(dm.widthPixels, dm.heightPixels), Math.max(dm.widthPixels, dm.heightPixels));
		}
	}

	public static void setSize(int width, int height) {
		screenWidth = width;
		screenHeight = height;
		// For example, 720x1280 gives min(1.5, 1.6) = 1.5.
		scale = Math.min(width / 480.0F, height / 800.0F);
	}

	public static void setVertical(boolean vertical) {
		portrait = vertical;
	}

	public static boolean isPortrait() {
		return portrait;
	}

	public static boolean isMirrored() {
		return mirrored;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	/** 去掉状态栏后的高度 */
	public static int getContentHeight() {
		return screenHeight - statusBarHeight;
	}

	public static int getVisibleHeight() {
		return getContentHeight();
	}

	public static int dipToPx(float dip) {
		// Rounds half up: 2.3 dip at density 2.0 is 4.6 + 0.5, which casts to 5.
		return (int) (dip * density + 0.5F);
	}
}
