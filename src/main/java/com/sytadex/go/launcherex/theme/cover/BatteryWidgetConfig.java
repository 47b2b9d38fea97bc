package com.sytadex.go.launcherex.theme.cover;

/** 电池挂件 */
public class BatteryWidgetConfig extends IconConfig {
}
