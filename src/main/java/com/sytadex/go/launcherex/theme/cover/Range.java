/*
 * Parsed integer bounds, min and max, such as a lifetime range.
 */
package com.sytadex.go.launcherex.theme.cover;

/** 取值范围 */
public class Range {
	public int min;
	public int max;
}
