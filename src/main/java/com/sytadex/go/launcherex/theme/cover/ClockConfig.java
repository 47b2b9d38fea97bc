/*
 * Parsed settings for one analog clock: its layer, position, face images, three hands, and its
 * touch and vibrate regions.
 */
package com.sytadex.go.launcherex.theme.cover;

/** 指针时钟;指针x,y为转轴在指针图上的位置 */
public class ClockConfig {
	public int id;
	public int layer;
	public Position position = new Position();
	public String background;
	public String cover;
	public IndexConfig hourHand = new IndexConfig();
	public IndexConfig minuteHand = new IndexConfig();
	public IndexConfig secondHand = new IndexConfig();
	public Region touchRegion = new Region();
	public Region vibrateRegion = new Region();
}
