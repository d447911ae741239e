/*
 * Stand-in for the server library's CompositeSensorType: how a composite sensor combines its sensors.
 */
package com.netbotz.model.customsensor;

public enum CompositeSensorType {
	AVERAGE, MAXIMUM, MINIMUM, SUM;

	public boolean isAverage() {
		return this == AVERAGE;
	}

	public boolean isMaximum() {
		return this == MAXIMUM;
	}

	public boolean isMinimum() {
		return this == MINIMUM;
	}

	public boolean isSum() {
		return this == SUM;
	}
}
