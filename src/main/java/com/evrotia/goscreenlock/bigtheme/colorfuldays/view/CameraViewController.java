package com.evrotia.goscreenlock.bigtheme.colorfuldays.view;

/**
 * 
 * <br>
 * 摄像机View接口类
 * 
 */
public interface CameraViewController {

	/**
	 * <br>
	 * 功能简述: 设置摄像机View的Alpha
	 */
	public void setCameraViewAlpha();
	/**
	 * <br>
	 * 功能简述: 设置摄像机View是否可见
	 */
	public void setCameraViewVisiable(boolean visiable);
}
