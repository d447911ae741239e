package com.obmenix.isxc.sensors.model.sensors;

import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.isxc.services.IStartupService;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;
import com.netbotz.parser.variable.sensor.NbSensor;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Sensor lookups keyed mostly by string sensor and device ids. Several lookups come in pairs, one
 * taking only the sensor id and one also taking the device id. Listeners registered here receive
 * their events through ISensorServiceListener.
 */
public interface ISensorService extends IStartupService {

	/**
	 * Named values for the includeBot argument of getSensorIds here and in IDeviceSensorService.
	 * Interface fields are implicitly static and final, so these are compile-time constants copied
	 * into callers, and changing one means recompiling them.
	 */
	public boolean INCLUDE_BOT = true;
	
	public boolean NO_BOT = false;
	
	/**
	 * Also a compile-time constant, so callers hold its text. Any lookup written with the literal
	 * instead of this field stops matching if the value changes.
	 */
	public String LOADING_KEY = "SensorBackground.LoadingSet";
	
	/**
	 * Get a SensorTypeFilter filter that corresponds to the classpath of the sensor with the id
	 * specified.
	 * 
	 * @param sensorid
	 * @return IFilter
	 */
	SensorTypeFilter.IFilter getSensorTypeFilter(String sensorid);

	/**
	 * Get a SensorTypeFilter filter that corresponds to the classpath indicated in the sensor.
	 * 
	 * @param sensor
	 * @return IFilter
	 */
	SensorTypeFilter.IFilter getSensorTypeFilter(Sensor sensor);
	
	/**
	 * Get a SensorTypeFilter filter that corresponds to the classpath specified
	 * by ignoring the minor version of the classpath specified.
	 * 
	 * @param classpath
	 * @return IFilter
	 */
	SensorTypeFilter.IFilter getSensorTypeFilterFromClasspath(String classpath);

	/**
	 * Convert a sensor id to a Sensor object
	 * 
	 * @param sensorid
	 * 
	 * @return Sensor corresponding to the sensor id
	 */
	Sensor getSensor(String sensorid);

	/**
	 * Convert a sensor id to a Sensor object given the device id
	 * 
	 * @param sensorid
	 *            the sensor id
	 * @param deviceid
	 *            the device id
	 * 
	 * @return Sensor corresponding to the sensor id and device id
	 */
	Sensor getSensor(String sensorid, String deviceid);

	/**
	 * Find all the Sensor objects of the devices in a list of device ids.
	 * 
	 * @param deviceids
	 * 
	 * @return matching Sensor objects
	 */
	Collection<Sensor> getSensors(Collection<String> deviceids);
	
	/**
	 * Return a collection containing three types of sensors:
	 * CNumericSensor
	 * CStateSensor
	 * CStatusSensor
	 * for a given device.
	 * 
	 * @param device
	 */
	Collection<Sensor> getSensors(Device device);

	/**
	 * Are there sensors of this SensorType in this device.
	 * 
	 * @param deviceid
	 * @param classpath
	 * 
	 * @return true if supported
	 */
	boolean isSensorTypeSupported(String deviceid, String classpath);

	/**
	 * Are there sensors of this SensorType in any of the devices.
	 * 
	 * @param devices
	 * @param classpath
	 * 
	 * @return true if supported
	 */
	boolean isSensorTypeSupported(Collection<Device> devices, String classpath);

	/**
	 * Get units string for sensor id
	 * 
	 * @param sensorid
	 * @param service
	 * 
	 * @return units string
	 */
	String getUnits(String sensorid, IUnitsService service);

	/**
	 * Get all sensor ids within device with given sensor type classpath and lists which
	 * include all the known bot sensors
	 * 
	 * @param deviceid
	 * @param classpath of SensorType
	 * @return all sensors ids in device with specified sensor type
	 */
	Collection<String> getSensorIds(String deviceid, String classpath, boolean includeBot);

	/**
	 * Get all sensor ids within device
	 * 
	 * @param deviceid
	 * @return all sensor ids in device
	 */
	Collection<String> getSensorIds(String deviceid, boolean includeBot);

	/**
	 * Get all sensor ids within list of devices with given sensor type classpath
	 * 
	 * @param deviceids
	 * @param classpath
	 * @return all sensor ids within list of devices with specified sensor type
	 */
	Collection<String> getSensorIds(Collection<String> deviceids, String classpath, boolean includeBot);

	/**
	 * Get all sensor ids within list of devices
	 * 
	 * @param deviceids
	 * @return all sensor ids in list of devices
	 */
	Collection<String> getSensorIds(Collection<String> deviceids, boolean includeBot);

	/**
	 * Add sensor service listener
	 * 
	 * @param listener
	 */
	void addListener(ISensorServiceListener listener);

	/**
	 * Remove sensor service listener
	 * 
	 * @param listener
	 */
	void removeListener(ISensorServiceListener listener);

	/**
	 * Get device id corresponding to sensor id
	 * 
	 * @param sensorid
	 * 
	 * @return matching device id
	 */
	String getDeviceId(String sensorid);

	/**
	 * Get sensor label corresponding to sensor id
	 * 
	 * @param sensorid
	 * 
	 * @return matching label
	 */
	String getSensorLabel(String sensorid);

	/**
	 * Get sensor label corresponding to sensor id and device id
	 * 
	 * @param sensorid
	 *            the sensor id
	 * @param deviceid
	 *            the device id
	 * 
	 * @return matching label
	 */
	String getSensorLabel(String sensorid, String deviceid);

	/**
	 * Get sensor SensorTypeClasspath corresponding to sensor id and device id
	 * 
	 * @param sensorid
	 * @param deviceid
	 * @return SensorType classpath
	 */
	String getSensorClasspath(String sensorid, String deviceid);
	
	/**
	 * Values are sets, so a sensor id appears at most once under a device. Nothing in the type
	 * stops the same id from appearing under two devices.
	 */
	Map<String, Set<String>> getDeviceIdToSensorIdMap();

	/**
	 * Is there a numeric sensor corresponding to this sensor id
	 * 
	 * @param sensorid
	 * 
	 * @return true if numeric sensor with this id exists
	 */
	boolean isNumericSensor(String sensorid);

	/**
	 * Is there a state sensor corresponding to this sensor id
	 * 
	 * @param sensorid
	 * 
	 * @return true if state sensor with this id exists
	 */
	public boolean isStateSensor(String sensorid);

	/**
	 * Get sensor increment corresponding to a sensor id
	 * 
	 * @param sensorid
	 * 
	 * @return sensor increment if it exists
	 */
	public Double getSensorIncrement(String sensorid);

	/**
	 * Convert a list of sensor ids into a list of Sensor objects
	 * 
	 * @param sensorids
	 * 
	 * @return List of Sensor object for matching sensor ids
	 */
	List<Sensor> getSensorsFromIds(Collection<String> sensorids);

	/**
	 * Convert a set of sensor ids into a list of Sensor objects and find all
	 * Sensor objects whose sensor type filter has one of the classpaths.
	 * 
	 * @param sensorids
	 * @param classpaths
	 * 
	 * @return List of Sensor object for matching sensor ids and of one of the
	 *         classpaths, or of any classpath if the set is empty
	 */
	Collection<Sensor> getSensorsFromIds(Collection<String> sensorids, Set<String> classpaths);
	
	/**
	 * Filter collection of sensor ids, removing those that end with the given filter
	 * 
	 * @param filter
	 * @param sensorids
	 */
	void filterIds(String filter, Collection<String> sensorids);
	
	/**
	 * Filter collection of sensors, removing and returning those whose id ends with the given filter
	 * 
	 * @param filter
	 * @param sensors
	 */
	Collection<Sensor> filterIdsFromSensors(String filter, Collection<Sensor> sensors);
	
	/**
	 * Keyed by sensor id only. Unlike getSensor and getSensorLabel, there is no overload taking a
	 * device id.
	 */
	String getCompVal(String sensorid);
	
	boolean isSensorInfoAvailable(String sensorid);
	
	/**
	 * Bridges the parser's NbSensor type to the model's Sensor type.
	 */
	Sensor getSensorFromNbSensor(NbSensor sensor);

	boolean areSameUnits(Collection<String> sensorids);

	boolean containsStateSensors(Collection<String> sensorids);
	
	/**
	 * Returns nothing, and takes Device objects rather than ids, unlike most methods here.
	 */
	void loadSensorsDirectRequest(Collection<Device> devices);
	
}
