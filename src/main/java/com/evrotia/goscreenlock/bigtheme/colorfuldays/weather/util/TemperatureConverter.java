/*
 * Example: 212 with mode 1 gives (212 - 32) * 5 / 9 = 100, while 212 with mode 0 stays 212.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util;

/**
 * Temperature units.
 */
public class TemperatureConverter {

	/**
	 * Mode 1: Fahrenheit to Celsius; any other mode returns the value as it is.
	 */
	public static float convert(float value, int mode) {
		if (mode == 1) {
			return (value - 32f) * 5f / 9f;
		}
		return value;
	}
}
