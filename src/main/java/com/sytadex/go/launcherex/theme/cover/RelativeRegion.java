/*
 * Parsed rectangle given as fractions of an image's size, with an enabled flag.
 */
package com.sytadex.go.launcherex.theme.cover;

/** 按图大小比例(0..1)的区域 */
public class RelativeRegion {
	public float left;
	public float top;
	public float right;
	public float bottom;
	public boolean enabled;
}
