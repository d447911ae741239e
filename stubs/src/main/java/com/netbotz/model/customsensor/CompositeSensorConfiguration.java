/*
 * Stand-in for the server library's CompositeSensorConfiguration: a sensor computed from other
 * sensors (their average, maximum, minimum or sum), a JavaBean sent as XML.
 */
package com.netbotz.model.customsensor;

import java.util.HashSet;
import java.util.Set;

public class CompositeSensorConfiguration extends CustomSensorConfiguration {

	private static final long serialVersionUID = 1L;

	private Set<String> sensorIds = new HashSet<>();
	private String label;
	private CompositeSensorType compositeSensorType;
	private String sensorType;
	private String sensorUnits;
	private String customSensorId;

	public Set<String> getSensorIds() {
		return sensorIds;
	}

	public void setSensorIds(Set<String> sensorIds) {
		this.sensorIds = sensorIds;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public CompositeSensorType getCompositeSensorType() {
		return compositeSensorType;
	}

	public void setCompositeSensorType(CompositeSensorType compositeSensorType) {
		this.compositeSensorType = compositeSensorType;
	}

	/**
	 * The classpath of the sensor type that the composite shows.
	 */
	public String getSensorType() {
		return sensorType;
	}

	public void setSensorType(String sensorType) {
		this.sensorType = sensorType;
	}

	public String getSensorUnits() {
		return sensorUnits;
	}

	public void setSensorUnits(String sensorUnits) {
		this.sensorUnits = sensorUnits;
	}

	/**
	 * The id of the sensor that the composite shows up as.
	 */
	public String getCustomSensorId() {
		return customSensorId;
	}

	public void setCustomSensorId(String customSensorId) {
		this.customSensorId = customSensorId;
	}
}
