/*
 * Stand-in for the client's severity helper service (the device model plug-in).
 */
package com.obmenix.isxc.device.model.device;

public interface ISeverityHelperService {

	String getText(int severity);
}
