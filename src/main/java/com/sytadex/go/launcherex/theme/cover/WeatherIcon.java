/*
 * Adds a list of frame names to an image config.
 */
package com.sytadex.go.launcherex.theme.cover;

import java.util.ArrayList;
import java.util.List;

/** 天气图标,frames按天气类型 */
public class WeatherIcon extends ImageConfig {
	public List frames = new ArrayList();
}
