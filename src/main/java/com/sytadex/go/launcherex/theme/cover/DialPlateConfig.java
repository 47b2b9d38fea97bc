/*
 * Parsed setting naming the image of one dial plate.
 */
package com.sytadex.go.launcherex.theme.cover;

/** 表盘底板 */
public class DialPlateConfig {
	public String image;
}
