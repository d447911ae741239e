/*
 * Localized sensor-model strings: when the class loads, NLS fills each public static String from
 * the bundle key matching its field name.
 */
package com.obmenix.isxc.sensors.model;

import org.eclipse.osgi.util.NLS;

public final class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.obmenix.isxc.sensors.model.messages";

	private Messages() {};

	public static String minimum;
	public static String maximum;
	public static String average;
	public static String total;

	public static String loadingMessage;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
