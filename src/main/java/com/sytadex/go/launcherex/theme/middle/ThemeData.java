package com.sytadex.go.launcherex.theme.middle;

import java.util.ArrayList;
import java.util.List;

/**
 * 中间层的主题数据
 */
public class ThemeData {
	/** MiddleItemInfo */
	public List items = new ArrayList();
}
