/*
 * Returns a fixed suffix, and the context argument is never read.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays;

import android.content.Context;

/**
 * 加密密钥的后缀;读写两端(有时传null)须得到同一个值,所以不依赖context。
 */
public class KeyHelper {

	public static String getKeySuffix(Context context) {
		return "_theme";
	}
}
