/*
 * Runs on its own named thread and calls ThemeViewControl's reload methods for every config group
 * of one theme, in a fixed order. Burst frames, particle styles and touch particles load only if
 * isThemeEnabled is set when the reloads finish. A null theme does nothing.
 */
package com.sytadex.go.launcherex.theme.cover;

/** prepare时在后台重新取release后清掉的图 */
class PrepareMapsThread extends Thread {
	private ThemeViewControl control;
	private CoverTheme theme;

	PrepareMapsThread(ThemeViewControl control, String name, CoverTheme theme) {
		super(name);
		this.control = control;
		this.theme = theme;
	}

	@Override
	public void run() {
		if (theme == null) {
			return;
		}
		control.reloadClockWidgetBitmaps(theme);
		control.reloadBatteryWidgetBitmaps(theme);
		control.reloadDialBitmaps(theme);
		control.reloadDialPlateBitmaps(theme);
		control.reloadDecorationBitmaps(theme);
		control.reloadClockBitmaps(theme);
		control.reloadWeatherBitmaps(theme);
		control.reloadIconBitmaps(theme);
		control.reloadTouchEffectBitmaps(theme);
		control.reloadPageBitmaps(theme);
		if (control.isThemeEnabled) {
			control.loadBurstFrames(theme);
			control.loadParticleStyles(theme);
			control.loadTouchParticles(theme);
		}
	}
}
