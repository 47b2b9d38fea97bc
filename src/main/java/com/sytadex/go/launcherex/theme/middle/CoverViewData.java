/*
 * Plain configuration for one middle-layer icon, filled by ThemeManager from an item tag and the
 * frame and tap tags that follow it.
 */
package com.sytadex.go.launcherex.theme.middle;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 中间层一个图标的配置:位置为480x800屏幕上的比例,帧图按key排列,点击项依次切换。
 */
public class CoverViewData {
	public boolean mirrored;
	public int offsetX;
	public int offsetY;
	/** 阴影图 */
	public String imageKey;
	public int overlayX;
	public int overlayY;
	/** 不按屏幕范围裁剪 */
	public boolean wrapAround;
	/** 0:淡出 1:飞出 */
	public int style;
	public boolean reverse;
	public float portraitX;
	public float portraitY;
	public float landscapeX;
	public float landscapeY;
	/** 3:靠右/靠下 4:靠内容底部 */
	public int alignX;
	public int alignY;
	/**
	 * Keys run 0, 1, 2 in the order the frame tags appear, and each value is a path.
	 */
	public SparseArray bitmapPaths = new SparseArray();
	/** CoverItemData */
	public List items = new ArrayList();
}
