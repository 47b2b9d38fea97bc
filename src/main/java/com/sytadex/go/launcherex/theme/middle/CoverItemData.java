/*
 * Frame paths in play order for one tap item, and the milliseconds each frame stays.
 */
package com.sytadex.go.launcherex.theme.middle;

import java.util.ArrayList;
import java.util.List;

/**
 * 图标的一个点击项:点击后按interval播放的帧图
 */
public class CoverItemData {
	public List frames = new ArrayList();
	public int interval = 100;
}
