/*
 * Stand-in for the messages of the client's device model plug-in: the sensor type labels.
 */
package com.obmenix.isxc.device.model;

import org.eclipse.osgi.util.NLS;

public final class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.obmenix.isxc.device.model.messages"; //$NON-NLS-1$

	private Messages() {
	}

	public static String airFlowFilterLabel;
	public static String ampDetectorFilterLabel;
	public static String temperatureFilterLabel;
	public static String audioFilterLabel;
	public static String dewPointFilterLabel;
	public static String doorContactFilterLabel;
	public static String dryContactFilterLabel;
	public static String humidityFilterLabel;
	public static String motionSensorFilterLabel;
	public static String powerVAFilterLabel;
	public static String powerkVAFilterLabel;
	public static String powerWattsFilterLabel;
	public static String powerkWattsFilterLabel;
	public static String voltageFilterLabel;
	public static String commStatusFilterLabel;
	public static String energyKWHFilterLabel;
	public static String otherNumbericFilterLabel;
	public static String otherStateFilterLabel;

	public static String loadingSensorsMessage;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
