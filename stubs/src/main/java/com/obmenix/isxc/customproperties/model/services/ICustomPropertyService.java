/*
 * Stand-in for the client's custom property service (the custom properties plug-in).
 */
package com.obmenix.isxc.customproperties.model.services;

import com.netbotz.model.customprops.CustomProperty;
import com.netbotz.model.customprops.CustomPropertyKey;

import java.util.Set;

public interface ICustomPropertyService {

	Set<CustomPropertyKey> getCustomPropertyKeys();

	/**
	 * The value of a sensor's property, or null.
	 */
	CustomProperty getCustomProperty(String sensorId, String keyId);
}
