/*
 * Parsed settings for one icon: images for its normal and bounced states, an optional date area
 * and extra animation, plus placement, regions and timing. dateInfo and extraAnim stay null when
 * their tags are absent.
 */
package com.sytadex.go.launcherex.theme.cover;

/** 图标 */
public class IconConfig {
	public int id;
	public int category;
	public StateConfig pureState = new StateConfig();
	public StateConfig bouncedState = new StateConfig();
	public DateInfo dateInfo;
	public ExtraAnimConfig extraAnim;
	public Region vibrateRegion = new Region();
	public Position bounceOffset = new Position();
	public long duration;
	public Align align = new Align();
	public Position position = new Position();
	public boolean effectEnabled;
	public RelativeRegion mergeRegion = new RelativeRegion();
	public int options;
}
