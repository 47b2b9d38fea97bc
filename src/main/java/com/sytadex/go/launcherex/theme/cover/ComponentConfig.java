/*
 * Parsed settings for a floating particle effect. The min/max pairs give ranges for position,
 * speed, scale, rotation and rotation speed. child is created up front, so the parser fills it in
 * place.
 */
package com.sytadex.go.launcherex.theme.cover;

import java.util.ArrayList;
import java.util.List;

/** 飘浮粒子;triggerFlags 2=定时,1=滑屏;x,y为屏幕比例 */
public class ComponentConfig {
	public List frames = new ArrayList();
	public FrameAnimConfig child = new FrameAnimConfig();
	public int triggerFlags;
	public int interval;
	public float minX;
	public float maxX;
	public float minY;
	public float maxY;
	public float minSpeedX;
	public float maxSpeedX;
	public float minSpeedY;
	public float maxSpeedY;
	public float minScale;
	public float maxScale;
	public int alpha;
	public float minRotation;
	public float maxRotation;
	public float minRotationSpeed;
	public float maxRotationSpeed;
	public int childCount;
}
