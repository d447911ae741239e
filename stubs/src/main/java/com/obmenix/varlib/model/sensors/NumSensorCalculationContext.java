/*
 * Stand-in for the model library's NumSensorCalculationContext: the units a numeric sensor measures
 * in and the units it is shown in.
 */
package com.obmenix.varlib.model.sensors;

public class NumSensorCalculationContext extends SensorCalculationContext {

	private final String startUnitsVarID;
	private final String displayUnitsVarID;

	public NumSensorCalculationContext(String startUnitsVarID, String displayUnitsVarID) {
		this.startUnitsVarID = startUnitsVarID;
		this.displayUnitsVarID = displayUnitsVarID;
	}

	public String getStartUnitsVarID() {
		return startUnitsVarID;
	}

	public String getDisplayUnitsVarID() {
		return displayUnitsVarID;
	}
}
