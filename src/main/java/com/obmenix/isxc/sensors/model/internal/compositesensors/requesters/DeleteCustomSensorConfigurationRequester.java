package com.obmenix.isxc.sensors.model.internal.compositesensors.requesters;

import com.obmenix.isxc.util.Host;
import com.netbotz.net.url.HttpHints;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;

/**
 * Requester for deleting an existing custom sensor configuration on the server
 */
public class DeleteCustomSensorConfigurationRequester extends AbstractXmlServerRequester {

	private final String id;

	/**
	 * Deletes a composite sensor from the server
	 * 
	 * @param host the host whose composite model will be updated
	 * @param id The id of the composite sensor to delete
	 */
	public DeleteCustomSensorConfigurationRequester(Host host, String id) {
		super(host, "/nbc/compress/sensor/deletecustomsensorconfiguration");
		this.id = id;
	}

	@Override
	protected HttpHints decorateHttpHints(HttpHints hints) throws IOException {
		HttpHints httpHints = super.decorateHttpHints(hints);
		httpHints.addParameter("id", id);
		return httpHints;
	}
}
