/*
 * Stand-in for the client's device helper service (the device model plug-in): texts about devices.
 */
package com.obmenix.isxc.device.model.device;

import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.Pod;

public interface IDeviceHelperService {

	String getLabel(Device device);

	String getHostname(Device device);

	String getLocation(Device device);

	boolean isVirtualDevice(Pod pod);
}
