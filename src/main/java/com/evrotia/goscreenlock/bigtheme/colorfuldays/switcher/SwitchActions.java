/*
 * Action names for the state broadcasts; the actions array lists them in the order of switch_state
 * codes 1 to 5 in SwitchReceiver, so index i belongs to code i + 1.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.switcher;

/**
 * State actions the switcher sends, int extra STATUS (1 = on).
 */
public class SwitchActions {
	public static final String WIFI = "qcystarry_switch_wifi_change";
	public static final String GPRS = "qcystarry_switch_gprs_change";
	public static final String BLUETOOTH = "qcystarry_switch_blue_tooth_change";
	public static final String RINGER = "qcystarry_switch_ringer_change";
	public static final String FLASHLIGHT = "qcystarry_flash_light_change";

	public static String[] actions = { WIFI, GPRS, BLUETOOTH, RINGER, FLASHLIGHT };
}
