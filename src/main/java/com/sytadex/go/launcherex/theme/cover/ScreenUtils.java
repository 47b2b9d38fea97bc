/*
 * Static helpers that turn design coordinates into pixels using CoverConfig's stored size.
 */
package com.sytadex.go.launcherex.theme.cover;

/**
 * 设计稿坐标(480x800)换算成像素;尺寸数据由CoverConfig保存。
 */
public class ScreenUtils extends CoverConfig {

	public static int scaleX(float x) {
		// Each axis scales on its own: x 240 on a 720-wide screen gives 360.
		return Math.round(x * getScreenWidth() / 480.0F);
	}

	public static int scaleY(float y) {
		return Math.round(y * getScreenHeight() / 800.0F);
	}

	public static float getCenterY() {
		return (isPortrait() ? getScreenHeight() : getScreenWidth()) / 2.0F;
	}
}
