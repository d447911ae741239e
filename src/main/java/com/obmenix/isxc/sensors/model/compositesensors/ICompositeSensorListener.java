package com.obmenix.isxc.sensors.model.compositesensors;

import com.netbotz.model.customsensor.CompositeSensorConfiguration;

public interface ICompositeSensorListener {
	
	/**
	 * Called when a composite sensor is created on the server
	 * 
	 * @param composite the composite sensor that was created
	 */
	public void compositeSensorCreated(CompositeSensorConfiguration composite);

	/**
	 * Called when a composite sensor is updated on the server
	 * 
	 * @param composite the composite sensor that was updated
	 */
	public void compositeSensorUpdated(CompositeSensorConfiguration composite);
	
	
	/**
	 * Called when a composite sensor is deleted on the server
	 * 
	 * @param composite the composite sensor that was deleted
	 */
	public void compositeSensorRemoved(CompositeSensorConfiguration composite);
}
