/*
 * Abstract base for theme components that keep a list of children, accept type 0 or DEFAULT_TYPE,
 * and empty that list on clear; reload does nothing unless a subclass overrides it.
 */
package com.sytadex.go.launcherex.theme.middle.ui;

import com.sytadex.go.launcherex.theme.cover.ui.ThemeComponent;

import java.util.ArrayList;
import java.util.List;

public abstract class ThemeItemGroup implements ThemeComponent {
	public static int DEFAULT_TYPE = 1;
	protected int currentIndex = 0;
	protected List children;
	
	public ThemeItemGroup() {
		this.children = new ArrayList();
	}
	
	public boolean matchesType(int type) {
		return type == DEFAULT_TYPE || type == 0;
	}

	/** 重新载入全部项(扫描到购买记录后由CoverViewRegistry调用) */
	public void reload() {
	}

	@Override
	public void clear() {
		if(this.children != null)
			children.clear();
	}
}
