/*
 * Starts an icon's animation at a given speed, optionally looping.
 */
package com.sytadex.go.launcherex.theme.middle.ui;

/**
 * 可由摇晃启动动画的图标
 */
public interface ThemeAnimatable {
	void start(float speed, boolean loop);
}
