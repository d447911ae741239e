/*
 * Requests the sensors of a set of devices, limited to the given class paths, and exposes the
 * reply in several shapes. decorateHttpHints sends one nbDeviceID per id that DeviceUtils returns
 * and one CLASS_PATH per path. The reply is read as two objects in order: first a list whose first
 * two maps link class paths and device ids to sensor ids, then a table of sensor rows. The maps
 * and the row array stay null until a reply is handled.
 */
package com.obmenix.isxc.sensors.model.internal.sensor.requesters;

import com.obmenix.isxc.util.Host;
import com.obmenix.varlib.model.devices.Device;
import com.netbotz.model.devices.DeviceUtils;
import com.netbotz.net.url.HttpHints;
import com.netbotz.net.url.HttpResult;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Requester class for the getSensors call.
 * <p>
 * Uses compressed protocol.
 */
public class GetSensorsRequester2 extends AbstractXmlServerRequester {
    private static final String CLASS_PATH_PARAMETER_NAME = "CLASS_PATH";
    
    private final Collection<Device> devices;
    private final Collection<String> classPaths;
    private String[][] sensors;
    private Map<String, Collection<String>> classpathToSensorIdMap;
    private Map<String, Collection<String>> deviceIdToSensorIdMap;
    
    public GetSensorsRequester2(Host host, Collection<Device> devices, Collection<String> classPaths) {
        super(host, "/nbc/compress/sensor/getsensors");

        this.devices = devices;
        this.classPaths = classPaths;
    }
    
    /**
     * Reads the response body directly as Java serialization and rethrows ClassNotFoundException
     * wrapped in an IOException, so callers see a single failure type.
     */
    protected void handleHttpResult(HttpResult result) throws IOException {
        try {
            handleXmlResult(new ObjectInputStream(result.getInputStream()));
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        }
    }

    protected void handleXmlResult(ObjectInputStream input) throws ClassNotFoundException, IOException {
        // Only the first two maps are used; a list with fewer entries throws
        // IndexOutOfBoundsException.
        List<Map<?, ?>> mapList = (List<Map<?, ?>>) input.readObject();
        
        classpathToSensorIdMap = (Map<String, Collection<String>>) mapList.get(0);
        deviceIdToSensorIdMap = (Map<String, Collection<String>>) mapList.get(1);

        sensors = (String[][]) input.readObject();
    }

    public Map<String, String[]> getSensors() {
        // Throws NullPointerException if no reply has been handled yet. Each row is read as id,
        // label, class path, units id and two values, so the row {s1, Temp, cp, u, a, b} maps s1
        // to {Temp, cp, u, a, b}. Map order follows row order.
        LinkedHashMap<String, String[]> m = new LinkedHashMap<String, String[]>(sensors.length);

        int i = 0;
        while (i < sensors.length) {
            try {
            String sid = sensors[i][0];
            String lbl = sensors[i][1];
            String cp = sensors[i][2];
            String unitsID = sensors[i][3];

            String incVal = sensors[i][4];
            String cmpVal = sensors[i][5];

            m.put(sid, new String[] { lbl, cp, unitsID, incVal, cmpVal });
            ++i;
            }catch (ArrayIndexOutOfBoundsException aioob) {
            	return m;        	
            }
        }

        return m;
    }
    
    public String[][] getSensorsArray() {
    	return sensors;
    }
    
    public Map<String, Collection<String>> getClasspathToSensorIdMap() {
        return classpathToSensorIdMap;
    }
    
    public Map<String, Collection<String>> getDeviceIdToSensorIdMap() {
        return deviceIdToSensorIdMap;
    }
    
    public Iterable<Device> getDevices() {
        return devices;
    }

    /** {@inheritDoc} */
    @Override
    protected HttpHints decorateHttpHints(HttpHints hints) throws IOException {	        
        HttpHints httpHints = super.decorateHttpHints(hints);

        for (String id : DeviceUtils.getAccessibleIds(devices)) {
            httpHints.addParameter("nbDeviceID", id);
        }		

        for (String path : classPaths) {
            httpHints.addParameter(CLASS_PATH_PARAMETER_NAME, path);
        }
        
        return httpHints;
    }
}
