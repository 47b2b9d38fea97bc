/*
 * Adds the item type, read from the type attribute with a default of 1.
 */
package com.sytadex.go.launcherex.theme.middle;

/**
 * ThemeData里的一项,与CoverViewData/IconConfig是同一份配置。
 */
public class MiddleItemInfo extends IconConfig {
	public int type;
}
