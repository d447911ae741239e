/*
 * Exposes one sensor's classpath, label, id, units id and CompVal as strings.
 */
package com.obmenix.isxc.sensors.model.sensors;

public interface ISensorInfo {

	String getSensorClasspath();
	
	String getSensorLabel();

	String getSensorId();
	
	String getUnitsId();

	String getCompVal();
	
}
