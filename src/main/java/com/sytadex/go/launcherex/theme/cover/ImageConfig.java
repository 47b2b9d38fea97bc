/*
 * Base for configs that place one named image at a position.
 */
package com.sytadex.go.launcherex.theme.cover;

/** 一张图及其位置 */
public class ImageConfig {
	public String image;
	public Position position = new Position();
}
