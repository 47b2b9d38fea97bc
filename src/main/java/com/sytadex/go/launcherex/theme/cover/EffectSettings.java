package com.sytadex.go.launcherex.theme.cover;

/** 挂件的点击效果设置 */
public class EffectSettings {
	/** 点中挂件时弹起 */
	public boolean bounceOnTouch = true;
}
