/*
 * Stand-in for the server library's CustomProperty: the value of a user-defined property of a sensor.
 */
package com.netbotz.model.customprops;

import java.io.Serializable;

public class CustomProperty implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String value;

	public CustomProperty(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
