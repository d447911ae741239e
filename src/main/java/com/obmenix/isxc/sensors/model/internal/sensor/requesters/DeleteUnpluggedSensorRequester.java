/*
 * Builds a server request to delete the sensors named by the given GUIDs, sent together with the
 * given device ids. Nothing is read back from the reply; this class only adds its parameters on
 * top of those the base class puts into the hints.
 */
package com.obmenix.isxc.sensors.model.internal.sensor.requesters;

import com.obmenix.isxc.util.Host;
import com.netbotz.net.url.HttpHints;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;
import java.util.Collection;

/**
 * Host Model server request to delete sensors not present any more
 */
public class DeleteUnpluggedSensorRequester extends AbstractXmlServerRequester {

    private final Collection<String> ids;
    private final Collection<String> deviceIds;

    public DeleteUnpluggedSensorRequester(Host host, Collection<String> sensorGuids, Collection<String> deviceIds) {
        super(host, "/nbc/compress/sensor/deleteUnplugged", false);
        this.ids = sensorGuids;
        this.deviceIds = deviceIds;
    }

    @Override
    protected HttpHints decorateHttpHints(HttpHints hints) throws IOException {	        
        HttpHints httpHints = super.decorateHttpHints(hints);

        // Each GUID becomes its own repeated SENSOR_GUID parameter. An empty collection sends
        // none, and a duplicate is sent twice.
        for (String sensorId : ids) {
            httpHints.addParameter("SENSOR_GUID", sensorId);
        }
        for (String id : deviceIds) {
            httpHints.addParameter("nbDeviceID", id);
        }		

        return httpHints;
    }
}
