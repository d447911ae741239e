package com.obmenix.isxc.sensors.model.internal.sensor.requesters;

import com.obmenix.isxc.util.Host;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorType;
import com.netbotz.model.devices.DeviceUtils;
import com.netbotz.net.url.HttpHints;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Collection;

/**
 * Requests /nbc/compress/sensor/sensors. XML parameters are:
 * <ul>
 * <li>nbDeviceID: {@link Collection}, id of device to collect sensors on</li>
 * <li>SensorType: {@link Collection}, type of sensor to get</li>
 * <li>SensorId: {@link Collection}, use this to set the only sensor to collect</li>
 * <li>collect: <code>boolean</code>, run the sensor collection first</li>
 * <li>idsOnly: <code>boolean</code>, request only sensor ids</li>
 * </ul>
 */
public class GetSensorsRequester extends AbstractXmlServerRequester {
	private final Iterable<Device> _devices;
	private Collection<SensorType> _types;
	private Collection<String> _sensorIds;
	
	private boolean _collect;
	private boolean _sensorEvent;
	private boolean _idsOnly;
	
	private Collection<Sensor> _sensors;
	
	public GetSensorsRequester(Host host, Iterable<Device> devices, Collection<SensorType> types, Collection<String> sensorIds) {
		super(host, "/nbc/compress/sensor/sensors");
		
		_devices = devices;
		_types = types;
		_sensorIds = sensorIds;
	}
	
	public void setRunCollection(boolean collect) {
		_collect = collect;
	}
	
	public void setSensorEvent(boolean sensorEvent) {
		_sensorEvent = sensorEvent;
	}
	
	public void setIdsOnly(boolean idsOnly) {
		_idsOnly = idsOnly;
	}
	
	public boolean isSensorEvent() {
		return _sensorEvent;
	}	

	public boolean isIdsOnly() {
		return _idsOnly;
	}
	
	protected void handleXmlResult(ObjectInputStream input) throws ClassNotFoundException, IOException {	    
	    Collection<Sensor> sensors = (Collection<Sensor>) input.readObject();

        _sensors = sensors;
	}
	
	public Iterable<Device> getDevices() {
	    return _devices;
	}

	public Collection<Sensor> getSensors() {
	    return _sensors;
	}
	
	/** Makes the next call to {@link #getAllSensors()} return <code>true</code>. */
	public void resetTypes() {
	    _types = null;
	    _sensorIds = null;
	}
	
	/** Returns <code>true</code> if no sensor types have been set. */
	public boolean getAllSensors() {
	    return _types == null;
	}
	
	/** {@inheritDoc} */
	@Override
	protected HttpHints decorateHttpHints(HttpHints hints) throws IOException {	        
		HttpHints httpHints = super.decorateHttpHints(hints);

		for (String id : DeviceUtils.getAccessibleIds(_devices)) {
			httpHints.addParameter("nbDeviceID", id);
		}
		
		if (_types != null) {
		    httpHints.addParameter("SensorType", objectToXml(_types));
		}
		
		if (_sensorIds != null) {
		    for (String id : _sensorIds) {
		        httpHints.addParameter("SensorId", id);
		    }
		}

		httpHints.addParameter("collect", _collect);
		httpHints.addParameter("idsOnly", _idsOnly);

		return httpHints;
	}
}
