/*
 * Stand-in for the client's units service (the device model plug-in): how sensor values are shown.
 */
package com.obmenix.isxc.device.model.device;

import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorCalculationContext;
import com.obmenix.varlib.model.sensors.SensorValueCalculator;
import com.obmenix.varlib.model.sensors.UserStateSensorFormatRequest;

public interface IUnitsService {

	/**
	 * @param display true for the units that the user chose to see, false for the sensor's own
	 */
	SensorCalculationContext getSensorCalculationContext(Sensor sensor, boolean display);

	SensorCalculationContext getSensorCalculationContext(Sensor sensor);

	SensorValueCalculator getSensorValueCalculator();

	UserStateSensorFormatRequest getUserSensorFormatRequest(Sensor sensor);
}
