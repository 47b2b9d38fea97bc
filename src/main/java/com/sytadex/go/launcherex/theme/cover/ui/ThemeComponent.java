/*
 * Optional lifecycle hooks with no-op defaults, so implementors override only what they use.
 */
package com.sytadex.go.launcherex.theme.cover.ui;

/**
 * 主题组件:分组、图标和封面控制共用的接口,各自只覆盖用到的方法。
 */
public interface ThemeComponent {
	default void update() {
	}

	default void release() {
	}

	default void clear() {
	}

	default void startEffect() {
	}

	default void stopEffect() {
	}
}
