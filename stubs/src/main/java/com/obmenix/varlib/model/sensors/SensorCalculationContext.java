/*
 * Stand-in for the model library's SensorCalculationContext: how a sensor's values are shown.
 */
package com.obmenix.varlib.model.sensors;

public abstract class SensorCalculationContext {
}
