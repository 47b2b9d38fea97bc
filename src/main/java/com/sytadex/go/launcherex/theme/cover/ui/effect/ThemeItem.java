/*
 * GL tap item for an animated icon. A touch-down restarts the clock, and draw picks the frame from
 * the elapsed time and scales it by CoverConfig.scale around the icon's draw point. It keeps
 * asking the icon to redraw after interval ms until the last frame has passed.
 */
package com.sytadex.go.launcherex.theme.cover.ui.effect;

import android.graphics.Paint;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.sytadex.go.launcherex.theme.cover.CoverConfig;
import com.sytadex.go.launcherex.theme.middle.ui.ThemeAnimatedIcon;

/**
 * GL图标的一个点击项(CoverItem的GL版):画在图标中心,点一下把帧播一遍。
 */
public class ThemeItem {
	private ThemeAnimatedIcon icon;
	SparseArray frames = new SparseArray();
	int interval;
	private long startTime;
	private boolean running;

	ThemeItem(ThemeAnimatedIcon icon, int interval) {
		this.icon = icon;
		this.interval = interval > 0 ? interval : 100;
	}

	public void draw(GLCanvas canvas, Paint paint) {
		if (frames.size() == 0 || icon == null) {
			return;
		}
		// Example: 5 frames at 100 ms. At 250 ms frame 2 shows; at 500 ms index 5 ends the run,
		// and frame 0 is drawn from then on.
		int index = (int) ((System.currentTimeMillis() - startTime) / interval);
		if (index >= frames.size()) {
			running = false;
		}
		GLDrawable frame = (GLDrawable) frames.valueAt(running ? index : 0);
		if (frame == null || frame.getBitmap() == null) {
			return;
		}
		int count = canvas.save();
		// Offsets are half the bitmap size times the scale, so the scaled frame is centered on
		// drawX, drawY. save and restoreToCount keep the transform from reaching later drawing.
		canvas.translate(icon.drawX - (frame.getBitmap().getWidth() >> 1) * CoverConfig.scale,
				icon.drawY - (frame.getBitmap().getHeight() >> 1) * CoverConfig.scale);
		canvas.scale(CoverConfig.scale, CoverConfig.scale);
		canvas.drawDrawable(frame);
		canvas.restoreToCount(count);
		if (running) {
			icon.refreshDelay(interval);
		}
	}

	public boolean onTouch(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startTime = System.currentTimeMillis();
			running = true;
			icon.refresh();
			return true;
		}
		return false;
	}

	public void clearDrawables() {
		// Frees each drawable's resources before emptying the map, whereas release only drops the
		// references.
		for (int i = 0; i < frames.size(); i++) {
			((GLDrawable) frames.valueAt(i)).clear();
		}
		frames.clear();
	}

	public void release() {
		frames.clear();
		icon = null;
	}
}
