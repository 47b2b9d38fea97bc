/*
 * Parsed settings for a long-press effect: frame names, index image, bounds, position, speed and a
 * lifetime range.
 */
package com.sytadex.go.launcherex.theme.cover;

import java.util.ArrayList;
import java.util.List;

/** 长按特效 */
public class TouchEffectConfig {
	public List frames = new ArrayList();
	public IndexConfig index = new IndexConfig();
	public Region bounds = new Region();
	public Position position = new Position();
	public float speed;
	public Range lifetime = new Range();
}
