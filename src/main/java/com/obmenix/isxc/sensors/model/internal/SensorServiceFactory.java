/*
 * Builds service instances on request from the Eclipse service locator, mapping each supported
 * sensor interface to its own implementation class. The interfaces are checked in a fixed order,
 * and each call returns a newly constructed object. Any interface not listed falls through to a
 * null result.
 */
package com.obmenix.isxc.sensors.model.internal;

import com.obmenix.isxc.sensors.model.compositesensors.ICompositeSensorService;
import com.obmenix.isxc.sensors.model.internal.compositesensors.CompositeSensorService;
import com.obmenix.isxc.sensors.model.internal.sensor.DeviceSensorService;
import com.obmenix.isxc.sensors.model.internal.sensor.SensorHelperService;
import com.obmenix.isxc.sensors.model.internal.sensor.SensorService;
import com.obmenix.isxc.sensors.model.sensors.IDeviceSensorService;
import com.obmenix.isxc.sensors.model.sensors.ISensorHelperService;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;

import org.eclipse.ui.services.AbstractServiceFactory;
import org.eclipse.ui.services.IServiceLocator;

/**
 * Factory used to create all services in the Sensor system including
 * <ul>
 * 		<li>{@link ISensorService}</li> 
 * 		<li>{@link IDeviceSensorService}</li> 
 * 		<li>{@link ISensorHelperService}</li>
 *   	<li>{@link ICompositeSensorService}</li>
 * </ul>
 */
public class SensorServiceFactory extends AbstractServiceFactory {

	/**
	 * Matches by exact class equality, so a subinterface or an implementation class passed in will
	 * not match any branch.
	 */
	@Override 
	public Object create(Class serviceInterface, IServiceLocator parentLocator, IServiceLocator locator) {
		if(serviceInterface.equals(ICompositeSensorService.class))
			return new CompositeSensorService();
		else if(serviceInterface.equals(ISensorHelperService.class))
			return new SensorHelperService();
		else if(serviceInterface.equals(ISensorService.class))
			return new SensorService();
		else if(serviceInterface.equals(IDeviceSensorService.class))
			return new DeviceSensorService();
		
		// Null tells the caller that this factory does not supply the requested interface.
		return null; 
	}
}
