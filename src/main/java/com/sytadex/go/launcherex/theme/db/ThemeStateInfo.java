package com.sytadex.go.launcherex.theme.db;

/**
 * 中间层使用的名字,与ComponentState是同一行。
 */
public class ThemeStateInfo extends ComponentState {
}
