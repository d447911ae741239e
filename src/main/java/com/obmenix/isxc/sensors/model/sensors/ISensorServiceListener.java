/*
 * Callback contract with three notifications, each passing the affected sensors as one collection:
 * added, updated and removed.
 */
package com.obmenix.isxc.sensors.model.sensors;

import com.obmenix.varlib.model.sensors.Sensor;

import java.util.Collection;

public interface ISensorServiceListener {

	void sensorsAdded(Collection<Sensor> sensors);
	
	void sensorsUpdated(Collection<Sensor> sensors);
	
	void sensorsRemoved(Collection<Sensor> sensors);
	
}
