/*
 * Parsed settings for one hanging cover page: images, date and time placement, and swing
 * animation. flipAnims is filled with FlipAnimConfig items, and extraAnim stays null unless the
 * xml has that tag.
 */
package com.sytadex.go.launcherex.theme.cover;

import java.util.ArrayList;
import java.util.List;

/** 挂页:background为绳,light为挂在下端的牌,lightWidth为绳长 */
public class CoverPageConfig {
	public int id;
	public int category;
	public String background;
	public String light;
	public int lightWidth;
	public boolean fade;
	public Position datePosition = new Position();
	public IndexConfig timeIndex = new IndexConfig();
	public Region mergeRegion = new Region();
	public Align align = new Align();
	public PageAnimation animation = new PageAnimation();
	public List flipAnims = new ArrayList();
	public ExtraAnimConfig extraAnim;
}
