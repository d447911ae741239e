/*
 * Stand-in for the model library's Pod: a device attached to a bot, or an IP appliance of its own.
 */
package com.obmenix.varlib.model.devices;

public class Pod extends Device {

	private static final long serialVersionUID = 1L;

	private final boolean ipAppliance;
	private long lastScanTime;

	public Pod(String id, String label, boolean ipAppliance) {
		super(id, label);
		this.ipAppliance = ipAppliance;
	}

	public boolean isIpAppliance() {
		return ipAppliance;
	}

	public long getLastScanTime() {
		return lastScanTime;
	}

	public void setLastScanTime(long lastScanTime) {
		this.lastScanTime = lastScanTime;
	}
}
