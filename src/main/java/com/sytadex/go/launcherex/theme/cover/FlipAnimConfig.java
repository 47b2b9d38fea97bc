package com.sytadex.go.launcherex.theme.cover;

/** 封面页的子项动画,mode为子项样式 */
public class FlipAnimConfig extends FrameAnimConfig {
}
