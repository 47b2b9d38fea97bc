/*
 * Parsed settings for an icon's date area: frames, image, index image, text size and font, color,
 * and edges.
 */
package com.sytadex.go.launcherex.theme.cover;

import java.util.ArrayList;
import java.util.List;

/** 图标上的日期/文字区 */
public class DateInfo {
	public List frames = new ArrayList();
	public String image;
	public IndexConfig index = new IndexConfig();
	public int textSize;
	public String fontPath;
	public float color = 1.0F;
	public int left;
	public int top;
	public int right;
	public int bottom;
}
