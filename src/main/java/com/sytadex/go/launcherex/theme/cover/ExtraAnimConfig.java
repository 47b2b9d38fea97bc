package com.sytadex.go.launcherex.theme.cover;

/** 附加动画 */
public class ExtraAnimConfig extends FrameAnimConfig {
}
