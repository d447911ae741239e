/*
 * Declares the device-side sensor queries. They return Sensor collections, sensor ids and
 * SensorType collections taken from a collection of Device objects, and a SensorSet list built
 * from a list of root devices. getSensorsDirect repeats four of the five getSensors parameter
 * lists, all but the single-Device one. Each list adds a SensorType list, a string whitelist, a
 * boolean includeBot flag, or none of these. One removal call takes sensor GUIDs with device ids.
 * Two calls act on one Bot: setting a switch state from an NbSensor, and fetching its switch
 * sensors as a VariableSet.
 */
package com.obmenix.isxc.sensors.model.sensors;

import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorSet;
import com.obmenix.varlib.model.sensors.SensorType;
import com.netbotz.parser.VariableSet;
import com.netbotz.parser.variable.sensor.NbSensor;

import java.util.Collection;
import java.util.List;

public interface IDeviceSensorService {

	Collection<Sensor> getSensors(Collection<Device> devices);

	Collection<Sensor> getSensors(Device device);

	Collection<Sensor> getSensors(Collection<Device> devices, Collection<String> whitelist, boolean includeBot);

	Collection<Sensor> getSensors(Collection<Device> devices, List<SensorType> types, Collection<String> whitelist);

	Collection<SensorType> getSensorTypes(Collection<Device> devices);

	List<SensorSet> getSensorSets(List<Device> roots);

	Collection<Sensor> getSensors(Collection<Device> devices, List<SensorType> types);

	void deleteUnpluggedSensor(Collection<String> sensorGuids, Collection<String> deviceIds);

	void setSwitchState(NbSensor sensor, Bot bot);

	VariableSet getNbSwitchSensors(Bot bot);
	
	Collection<Sensor> getSensorsDirect(Collection<Device> devices, List<SensorType> types, Collection<String> whitelist);
	
	Collection<Sensor> getSensorsDirect(Collection<Device> devices, List<SensorType> types);
	
	Collection<Sensor> getSensorsDirect(Collection<Device> devices, Collection<String> whitelist, boolean includeBot);

	Collection<Sensor> getSensorsDirect(Collection<Device> devices);

	Collection<String> getSensorIds(Collection<Device> devices, List<SensorType> types);

	Collection<String> getSensorIds(Collection<Device> devices);
	
}
