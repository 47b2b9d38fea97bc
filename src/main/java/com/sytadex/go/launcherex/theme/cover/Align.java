/*
 * Horizontal and vertical alignment codes for a placed config item.
 */
package com.sytadex.go.launcherex.theme.cover;

/** 对齐:3=右/下,4=左外/居中 */
public class Align {
	public int horizontal;
	public int vertical;
}
