/*
 * One row of theme_item_state_table in public fields. A state of 0 counts as enabled and an
 * onState of 1 as on; any other value counts as neither.
 */
package com.sytadex.go.launcherex.theme.db;

/**
 * theme_item_state_table的一行:组件的状态
 */
public class ComponentState {
	public int id;
	public int type;
	/** 0:开启 */
	public int state;
	/** 1:购买后才可用 */
	public int lockType;
	public int onState;
	public int category;
	public String filePath;

	public boolean isEnabled() {
		return state == 0;
	}

	public boolean isOn() {
		return onState == 1;
	}

	public int getCategory() {
		return category;
	}
}
