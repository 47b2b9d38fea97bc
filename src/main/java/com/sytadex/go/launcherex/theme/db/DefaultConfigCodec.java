package com.sytadex.go.launcherex.theme.db;

/**
 * 默认编码:配置值按原样保存
 */
class DefaultConfigCodec implements ConfigCodec {
}
