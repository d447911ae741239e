/*
 * Stand-in for the server library's CustomSensorConfiguration: a sensor that the users define on the
 * server, a JavaBean sent as XML.
 */
package com.netbotz.model.customsensor;

import java.io.Serializable;

public abstract class CustomSensorConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
