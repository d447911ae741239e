package com.obmenix.isxc.sensors.model.internal.compositesensors.requesters;

import com.obmenix.isxc.util.Host;
import com.netbotz.model.customsensor.CustomSensorConfiguration;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Collection;

/**
 * Requester for retrieving a collection of custom sensor configurations from the server. The retrieved 
 * collection can be obtained by calling {@link #getCompositeSensorConfigurations()}
 */
public class GetCustomSensorConfigurationsRequester extends AbstractXmlServerRequester {

	private Collection<CustomSensorConfiguration> _configs;
	
	/**
	 * Requests the sensor configurations on the given host
	 * 
	 * @param host the host whose configurations to return
	 */
	public GetCustomSensorConfigurationsRequester(Host host) {
		super(host, "/nbc/compress/sensor/getcustomsensorconfigurations");
	}
	
	/**
	 * Reads the returned input stream for a collection of {@link CustomSensorConfiguration}s on the server
	 */
	@SuppressWarnings("unchecked")
	protected void handleXmlResult(ObjectInputStream input) throws ClassNotFoundException,
			IOException {
		_configs = (Collection<CustomSensorConfiguration>) input.readObject();
	}

	/**
	 * Gets the retrieved {@link CustomSensorConfiguration}s from the server
	 * @return collection of {@link CustomSensorConfiguration}
	 */
	public Collection<CustomSensorConfiguration> getCompositeSensorConfigurations() {
		return _configs;
	}
}
