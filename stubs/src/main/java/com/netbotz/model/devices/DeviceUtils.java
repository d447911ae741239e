/*
 * Stand-in for the server library's DeviceUtils.
 */
package com.netbotz.model.devices;

import com.obmenix.varlib.model.devices.Device;

import java.util.ArrayList;
import java.util.Collection;

public final class DeviceUtils {

	private DeviceUtils() {
	}

	/**
	 * The ids of the devices that are there; null entries are passed over.
	 */
	public static Collection<String> getAccessibleIds(Iterable<Device> devices) {
		Collection<String> ids = new ArrayList<>();
		for (Device device : devices) {
			if (device != null)
				ids.add(device.getId());
		}
		return ids;
	}
}
