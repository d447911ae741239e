package com.obmenix.isxc.sensors.model.internal.compositesensors.requesters;

import com.obmenix.isxc.util.Host;
import com.netbotz.model.customsensor.CustomSensorConfiguration;
import com.netbotz.net.url.HttpHints;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;

/**
 * Requester for updating an existing custom sensor configuration on the server
 */
public class UpdateCustomSensorConfigurationRequester extends AbstractXmlServerRequester {

	private final CustomSensorConfiguration config;

	/**
	 * Updates an existing composite sensors configuration on the given host
	 * 
	 * @param host the host whose composite model will be updated
	 * @param config The composite sensor configuration
	 */
	public UpdateCustomSensorConfigurationRequester(Host host, CustomSensorConfiguration config) {
		super(host, "/nbc/compress/sensor/updatecustomsensorconfiguration");
		this.config = config;
	}

	@Override
	protected HttpHints decorateHttpHints(HttpHints hints) throws IOException {
		HttpHints httpHints = super.decorateHttpHints(hints);
		httpHints.addParameter("config", objectToXml(config));
		return httpHints;
	}
}
