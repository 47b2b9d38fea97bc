/*
 * Parsed settings for the particles left while dragging; the min/max pairs give ranges for scale,
 * alpha, speed and rotation.
 */
package com.sytadex.go.launcherex.theme.cover;

import java.util.ArrayList;
import java.util.List;

/** 拖动留下的粒子;chance为百分比 */
public class TouchParticleConfig {
	public List frames = new ArrayList();
	public int chance;
	public float minScale;
	public float maxScale;
	public int minAlpha;
	public int maxAlpha;
	public float minSpeed;
	public float maxSpeed;
	public float minRotation;
	public float maxRotation;
	public float gravity;
	public boolean fadeOut;
}
