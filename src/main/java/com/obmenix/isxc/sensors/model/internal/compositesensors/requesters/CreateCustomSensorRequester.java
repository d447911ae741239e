package com.obmenix.isxc.sensors.model.internal.compositesensors.requesters;

import com.obmenix.isxc.util.Host;
import com.netbotz.model.customsensor.CustomSensorConfiguration;
import com.netbotz.net.url.HttpHints;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;

/**
 * Requester for creating a new custom sensor configuration on the server
 */
public class CreateCustomSensorRequester extends AbstractXmlServerRequester {

	private final CustomSensorConfiguration _config;
	private final String deviceGroupId;
	
	/**
	 * Creates a composite sensor on the given host
	 * 
	 * @param host the host whose composite model will be updated
	 * @param config The composite sensor configuration
	 */
	public CreateCustomSensorRequester(Host host, CustomSensorConfiguration config) {
		super(host, "/nbc/compress/sensor/createcustomsensor");
		_config = config;
		this.deviceGroupId = null;
	}
	
	/**
	 * Creates a composite sensor on the given host
	 * 
	 * @param host the host whose composite model will be updated
	 * @param config The composite sensor configuration
	 * @param deviceGroupId The device group id sent along with the configuration
	 */
	public CreateCustomSensorRequester(Host host, CustomSensorConfiguration config, String deviceGroupId) {
		super(host, "/nbc/compress/sensor/createcustomsensor");
		_config = config;
		this.deviceGroupId = deviceGroupId;
	}

	@Override
	protected HttpHints decorateHttpHints(HttpHints hints) throws IOException {
		HttpHints httpHints = super.decorateHttpHints(hints);
		httpHints.addParameter("config", objectToXml(_config));
		httpHints.addParameter("deviceGroupId", deviceGroupId);
		return httpHints;
	}
}
