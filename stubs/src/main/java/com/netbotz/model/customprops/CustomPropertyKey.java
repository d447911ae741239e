/*
 * Stand-in for the server library's CustomPropertyKey: a user-defined property, by id and name.
 */
package com.netbotz.model.customprops;

import java.io.Serializable;

public class CustomPropertyKey implements Serializable {

	private static final long serialVersionUID = 1L;

	private final long id;
	private final String propertyName;

	public CustomPropertyKey(long id, String propertyName) {
		this.id = id;
		this.propertyName = propertyName;
	}

	public long getId() {
		return id;
	}

	public String getPropertyName() {
		return propertyName;
	}
}
