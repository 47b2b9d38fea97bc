/*
 * Frame animation for one icon state, plus a background and a nested animation.
 */
package com.sytadex.go.launcherex.theme.cover;

/** 图标一种状态(常态/弹起)的图 */
public class StateConfig extends FrameAnimConfig {
	public String background;
	public FrameAnimConfig frameAnim;
}
