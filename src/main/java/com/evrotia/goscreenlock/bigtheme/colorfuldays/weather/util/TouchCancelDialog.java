/*
 * Dialog that cancels itself on any touch until onStop has run; after that, touches go only to the
 * default Dialog handling.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;

/**
 * <br>触摸即取消的对话框
 */
public class TouchCancelDialog extends Dialog
{
	private boolean stopped = false;
	
	protected TouchCancelDialog(Context context, int theme)
	{
		super(context, theme);
	}

	/**
	 * 点击对话框弹出后消失
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!stopped)
		{
			this.cancel();
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * 对话框停止后不再因触摸而取消
	 */
	@Override
	public void onStop()
	{
		stopped = true;
		super.onStop();
	}
	
}
