/*
 * Parsed swing settings for a hanging page: duration, looping, scale and angles.
 */
package com.sytadex.go.launcherex.theme.cover;

/** 挂页的摆动参数;angleY/angleX为转轴在页上的比例 */
public class PageAnimation {
	public long duration;
	public boolean loop;
	public float scale;
	public float zeroAngle;
	public float angleX;
	public float angleY;
}
