/*
 * Stand-in for the model library's value calculator, which knows the labels of the units.
 */
package com.obmenix.varlib.model.sensors;

public interface SensorValueCalculator {

	/**
	 * The short label of a units var id, or null for an unknown one.
	 */
	String getUnitsShortLabel(String unitsVarId);
}
