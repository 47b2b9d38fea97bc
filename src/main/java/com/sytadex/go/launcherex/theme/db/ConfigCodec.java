package com.sytadex.go.launcherex.theme.db;

/**
 * 配置值的编码(ConfigDao持有一个,保存形式由它决定)
 */
interface ConfigCodec {
}
