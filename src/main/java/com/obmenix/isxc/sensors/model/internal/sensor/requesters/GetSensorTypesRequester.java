/*
 * Requests the sensor types available on a set of devices. The device ids are taken once, in the
 * constructor, through DeviceUtils, and each one becomes an nbDeviceID parameter when the request
 * is built. The reply is a single serialized List, kept for getSensorTypes.
 */
package com.obmenix.isxc.sensors.model.internal.sensor.requesters;

import com.obmenix.isxc.util.Host;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.SensorType;
import com.netbotz.model.devices.DeviceUtils;
import com.netbotz.net.url.HttpHints;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Collection;
import java.util.List;

public class GetSensorTypesRequester extends AbstractXmlServerRequester {
    private final Collection<Device> _devices;
    private final Collection<String> _deviceIds;
    
    private Collection<SensorType> _sensorTypes;
    
    public GetSensorTypesRequester(Host host, Collection<Device> devices) {
        super(host, "/nbc/compress/sensor/getSensorTypes");
        
        _devices = devices;
        _deviceIds = DeviceUtils.getAccessibleIds(_devices);
    }
    
    public Collection<SensorType> getSensorTypes() {
        return _sensorTypes;
    }
    
    public Collection<Device> getDevices() {
        return _devices;
    }

    @Override
	protected HttpHints decorateHttpHints(HttpHints hints) throws IOException {	        
        HttpHints httpHints = super.decorateHttpHints(hints);
        
        for (String id : _deviceIds) {
            httpHints.addParameter("nbDeviceID", id);
        }		
        
        return httpHints;
    }

	protected void handleXmlResult(ObjectInputStream input)
	        throws ClassNotFoundException, IOException {
		Object value = input.readObject();
		
		// A reply that is not a List, null included, leaves _sensorTypes unchanged, so
		// getSensorTypes returns null if no List ever arrived. The list's elements are not checked
		// to be SensorType.
		if (value instanceof List) {
		    _sensorTypes = (Collection<SensorType>) value;
		}
	}
}
