/*
 * Parsed settings for one decoration image with its position, bounds and alignment.
 */
package com.sytadex.go.launcherex.theme.cover;

/** 装饰图,animated时在bounds内漂动 */
public class DecorationConfig {
	public String image;
	public boolean animated;
	public Position position = new Position();
	public Region bounds = new Region();
	public Align align = new Align();
}
