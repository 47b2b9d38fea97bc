/*
 * Parsed layout for a temperature readout: four digit slots and a unit image. digitFrames is read
 * from a comma-separated attribute.
 */
package com.sytadex.go.launcherex.theme.cover;

import java.util.ArrayList;
import java.util.List;

/** 温度:符号位、两位数字、单位;digitFrames为0-9和负号 */
public class TemperatureConfig {
	public ImageConfig firstDigit = new ImageConfig();
	public ImageConfig secondDigit = new ImageConfig();
	public ImageConfig thirdDigit = new ImageConfig();
	public ImageConfig fourthDigit = new ImageConfig();
	public ImageConfig unit = new ImageConfig();
	public List digitFrames = new ArrayList();
}
