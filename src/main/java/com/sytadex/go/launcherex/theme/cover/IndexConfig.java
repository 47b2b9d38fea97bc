/*
 * Image name with an x,y offset, used for clock hands and index images.
 */
package com.sytadex.go.launcherex.theme.cover;

/** 一张图及其偏移 */
public class IndexConfig {
	public String image;
	public int x;
	public int y;
	public boolean calibrate;
}
