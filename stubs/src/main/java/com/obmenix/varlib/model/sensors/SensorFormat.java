/*
 * Stand-in for the model library's SensorFormat: how a sensor's value is shown, equal by value.
 */
package com.obmenix.varlib.model.sensors;

import java.io.Serializable;

public class SensorFormat implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int decimals;

	public SensorFormat(int decimals) {
		this.decimals = decimals;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof SensorFormat && ((SensorFormat) other).decimals == decimals;
	}

	@Override
	public int hashCode() {
		return decimals;
	}
}
