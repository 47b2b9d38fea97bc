/*
 * Root object filled by ThemeConfigParser. Each SparseArray holds configs keyed by their id field,
 * and a later duplicate id replaces the earlier entry. Each List keeps its items in document
 * order.
 */
package com.sytadex.go.launcherex.theme.cover;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/** 封面层的主题配置,按id存放 */
public class CoverTheme {
	public SparseArray clockWidgetConfigs = new SparseArray();
	public SparseArray batteryWidgetConfigs = new SparseArray();
	public SparseArray iconConfigs = new SparseArray();
	public SparseArray dialConfigs = new SparseArray();
	public SparseArray clockConfigs = new SparseArray();
	public SparseArray weatherConfigs = new SparseArray();
	public SparseArray pageConfigs = new SparseArray();
	public List decorationConfigs = new ArrayList();
	public List dialPlateConfigs = new ArrayList();
	public List touchEffectConfigs = new ArrayList();
	public List touchParticleConfigs = new ArrayList();
	public List particleConfigs = new ArrayList();
	/**
	 * Stays null unless the xml contains a burstConfig tag.
	 */
	public FrameAnimConfig burstConfig;
}
