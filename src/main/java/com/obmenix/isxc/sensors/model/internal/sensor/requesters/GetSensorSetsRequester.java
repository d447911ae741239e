/*
 * Requests the sensor sets of a group of devices and keeps the deserialized result for the caller.
 * decorateHttpHints adds one nbDeviceID parameter per device, then handleXmlResult collects the
 * reply. getSensorSets stays null until a reply has been handled.
 */
package com.obmenix.isxc.sensors.model.internal.sensor.requesters;

import com.obmenix.isxc.util.Host;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.SensorSet;
import com.netbotz.net.url.HttpHints;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Requests /nbc/compress/sensor/getSensorSets. XML parameters are:
 * <ul>
 * <li>nbDeviceID: {@link Collection}, id of device to get sensor sets for</li>
 * </ul>
 */
public class GetSensorSetsRequester extends AbstractXmlServerRequester {
    private final Collection<Device> devices;
    private List<SensorSet> sensorSets;

    public GetSensorSetsRequester(Host host, Collection<Device> devices) {
        super(host, "/nbc/compress/sensor/getSensorSets");
        this.devices = devices;
    }

    protected void handleXmlResult(ObjectInputStream input) throws ClassNotFoundException, IOException {
        final List<SensorSet> sensorSets = new ArrayList<SensorSet>();

        Object value;
        // The loop stops at the first object that is not a SensorSet, null included, and that
        // object is dropped. If the stream ends first, readObject throws EOFException instead.
        while ((value = input.readObject()) instanceof SensorSet) {
            sensorSets.add((SensorSet) value);
        }

        // The list is assigned only after reading finishes, so a failed read leaves the previous
        // value in place.
        this.sensorSets = sensorSets;
    }

    public Collection<Device> getDevices() {
        return devices;
    }

    public List<SensorSet> getSensorSets() {
        return sensorSets;
    }

    /** {@inheritDoc} */
    @Override
    protected HttpHints decorateHttpHints(HttpHints hints) throws IOException {
        HttpHints httpHints = super.decorateHttpHints(hints);

        for (Device device : devices) {
            httpHints.addParameter("nbDeviceID", device.getId());
        }

        return httpHints;
    }
}
