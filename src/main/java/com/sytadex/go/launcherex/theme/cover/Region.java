/*
 * Parsed rectangle in design coordinates, with an enabled flag.
 */
package com.sytadex.go.launcherex.theme.cover;

/** 设计稿坐标的区域 */
public class Region {
	public int left;
	public int top;
	public int right;
	public int bottom;
	public boolean enabled;
}
