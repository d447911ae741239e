/*
 * Stand-in for the client's device service (the device model plug-in): the site's devices.
 */
package com.obmenix.isxc.device.model.device;

import com.obmenix.varlib.model.devices.Device;

import java.util.Map;

public interface IDeviceService {

	/**
	 * The device with that id, or null.
	 */
	Device getDevice(String id);

	Map<String, Device> getDeviceMap();
}
