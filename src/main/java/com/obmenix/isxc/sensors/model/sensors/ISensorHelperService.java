/*
 * Declares display helpers, extending IStartupService, that turn sensors and devices into id,
 * name, location, hostname, status, last-contact and device-label strings, plus SWT images chosen
 * by a large-icon flag. Most text getters take Object rather than Sensor, so implementations
 * receive whatever element the caller holds.
 */
package com.obmenix.isxc.sensors.model.sensors;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.services.IStartupService;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;

import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.swt.graphics.Image;

public interface ISensorHelperService extends IStartupService {

	String getSensorId(Sensor sensor);

	String getSensorName(Object sensor);

	String getSensorLocation(Object element);

	String getSensorHostname(Object element);

	String getDeviceStatus(Object element);

	String getLastContact(Device device);

	String getDeviceLabel(Object sensor, IDeviceService service);

	Image getImage(Sensor sensor, DecoratingLabelProvider decoratingLabelProvider, boolean useLargeIcons);
	
	Image getImage(SensorTypeFilter.IFilter sensorType, boolean useLargeIcons);

	String appendCustomProperty(String sensorId, String sensorName);

}
