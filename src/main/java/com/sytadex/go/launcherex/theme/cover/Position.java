/*
 * Parsed x,y plus separate landscape coordinates and the calibrate and autoPlay flags.
 */
package com.sytadex.go.launcherex.theme.cover;

/** 位置(设计稿坐标,触摸特效为屏幕比例) */
public class Position {
	public float x;
	public float y;
	public int landscapeX;
	public int landscapeY;
	public boolean calibrate;
	public boolean autoPlay;
}
