/*
 * Stand-in for the model library's SensorSet: the sensors of one device.
 */
package com.obmenix.varlib.model.sensors;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SensorSet implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String deviceId;
	private final List<String> sensorIds;

	public SensorSet(String deviceId, Collection<String> sensorIds) {
		this.deviceId = deviceId;
		this.sensorIds = new ArrayList<>(sensorIds);
	}

	public String getDeviceId() {
		return deviceId;
	}

	public List<String> getSensorIds() {
		return sensorIds;
	}
}
