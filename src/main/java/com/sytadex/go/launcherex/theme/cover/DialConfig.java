package com.sytadex.go.launcherex.theme.cover;

/** 表盘 */
public class DialConfig extends IconConfig {
}
