package com.sytadex.go.launcherex.theme.cover;

/** 时钟挂件 */
public class ClockWidgetConfig extends IconConfig {
}
