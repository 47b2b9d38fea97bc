/*
 * Easing helper for timed moves.
 */
package com.sytadex.go.launcherex.theme.cover.animation;

public class AnimationMath {

	/** 从start减速移到target;elapsed到duration时正好等于target */
	public static float interpolate(float start, float target, long duration, long elapsed) {
		if (elapsed >= duration || duration <= 0) {
			return target;
		}
		float t = (float) elapsed / duration;
		// Ease-out curve: moving from 0 to 100 with duration 1000, elapsed 500 gives t = 0.5 and
		// 100 * (1 - 0.25) = 75.
		return start + (target - start) * (1 - (1 - t) * (1 - t));
	}
}
