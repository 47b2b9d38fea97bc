/*
 * Adds x and y to the shared icon configuration.
 */
package com.sytadex.go.launcherex.theme.middle;

/**
 * GL图标读取的名字,与CoverViewData是同一份配置。
 */
public class IconConfig extends CoverViewData {
	public float x;
	public float y;
}
