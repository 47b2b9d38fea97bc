/*
 * Parsed settings for one weather widget: layer, position, background, icon, temperature layout,
 * and touch and vibrate regions.
 */
package com.sytadex.go.launcherex.theme.cover;

/** 天气 */
public class WeatherConfig {
	public int id;
	public int layer;
	public Position position = new Position();
	public String background;
	public WeatherIcon icon = new WeatherIcon();
	public TemperatureConfig temperature = new TemperatureConfig();
	public Region touchRegion = new Region();
	public Region vibrateRegion = new Region();
}
