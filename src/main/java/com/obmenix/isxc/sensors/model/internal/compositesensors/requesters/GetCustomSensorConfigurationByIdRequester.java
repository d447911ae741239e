package com.obmenix.isxc.sensors.model.internal.compositesensors.requesters;

import com.obmenix.isxc.util.Host;
import com.netbotz.model.customsensor.CustomSensorConfiguration;
import com.netbotz.net.url.HttpHints;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Requester for retrieving a single custom sensor configuration from the server. The retrieved 
 * configuration can be obtained by calling {@link #getCustomSensorConfiguration()}
 */
public class GetCustomSensorConfigurationByIdRequester extends AbstractXmlServerRequester {

	/**
	 * The id of the sensor to retrieve from the server
	 */
	private final String id;
	
	/**
	 * The returned configuration of the sensor
	 */
	private CustomSensorConfiguration config;

	/**
	 * Requests the given sensor configuration on the given host
	 * 
	 * @param host the host to request the configuration from
	 * @param id the id of the sensor whose configuration is being returned
	 */
	public GetCustomSensorConfigurationByIdRequester(Host host, String id) {
		super(host, "/nbc/compress/sensor/getcustomsensorconfigurationbyid");
		this.id = id;
	}
	
	/**
	 * Reads the returned input stream for a single {@link CustomSensorConfiguration} on the server
	 */
	protected void handleXmlResult(ObjectInputStream input) throws ClassNotFoundException,
			IOException {
		config = (CustomSensorConfiguration) input.readObject();
	}

	@Override
	protected HttpHints decorateHttpHints(HttpHints hints) throws IOException {
		HttpHints httpHints = super.decorateHttpHints(hints);
		httpHints.addParameter("id", id);
		return httpHints;
	}

	/**
	 * Gets the retrieved {@link CustomSensorConfiguration} from the server. This may return null if one was not found.
	 * 
	 * @return {@link CustomSensorConfiguration}
	 */
	public CustomSensorConfiguration getCustomSensorConfiguration() {
		return config;
	}

}
