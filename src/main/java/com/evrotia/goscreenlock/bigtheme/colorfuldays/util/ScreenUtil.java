/*
 * Holds display metrics in static fields that init fills from the context's DisplayMetrics, along
 * with the touch slop and status bar height. Until init runs, dpToPx uses density 1 and the screen
 * sizes read 0. init catches only Errors around the touch slop and status bar steps.
 * getStatusBarHeight handles its own exceptions and returns 0 on failure, leaving statusBarHeight
 * unchanged.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

import java.lang.reflect.Method;

/**
 * <br>类描述: 缩放工具类
 * <br>功能详细描述: 用来获取系统缩放比例，dp2px转化，getstatusbarheight
 * <br>
 */
public class ScreenUtil {
	public static float density = 1;
	public static float scaledDensity;
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static int densityDpi = 0;
	/**
	 * Touch slop in pixels; 15 remains if no ViewConfiguration is available.
	 */
	public static int touchSlop = 15;
	public static int statusBarHeight = 0;

	private static Class rDimenClass = null;
	private static Method fieldLookupMethod = null;
	private static Method getterMethod = null;

	public static float scaleX = -1;
	public static float scaleY = -1;

	public static int dpToPx(float dp)
	{
        return (int) (density * dp + 0.5f);
	}

    public static void init(Context context) {
        if (context == null || context.getResources() == null) {
            return;
        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        scaledDensity = dm.scaledDensity;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        densityDpi = dm.densityDpi;

        try {
            ViewConfiguration vconf = ViewConfiguration.get(context);
            if (null != vconf) {
                touchSlop = vconf.getScaledTouchSlop();
            }
            getStatusBarHeight(context);
        } catch (Error pe) {
            pe.printStackTrace();
        }
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            // Reflection on the internal dimension class finds the resource id for the status bar
            // height.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object r = c.newInstance();
            int statusBarHeightId = Integer.parseInt(c.getField("status_bar_height").get(r).toString());
            result = context.getResources().getDimensionPixelSize(statusBarHeightId);
            statusBarHeight = result;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
