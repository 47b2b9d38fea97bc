/*
 * Base for several animation configs; frames is filled from a comma-separated attribute, and the
 * other fields tune playback.
 */
package com.sytadex.go.launcherex.theme.cover;

import java.util.ArrayList;
import java.util.List;

/** 帧动画:frames为图名 */
public class FrameAnimConfig {
	public List frames = new ArrayList();
	public IndexConfig index = new IndexConfig();
	public int mode;
	public long interval;
	public int repeatCount;
	public boolean loop;
	public int delay;
	public boolean reverse;
}
