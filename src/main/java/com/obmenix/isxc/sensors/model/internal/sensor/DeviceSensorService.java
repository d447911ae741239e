package com.obmenix.isxc.sensors.model.internal.sensor;

import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.sensors.model.internal.sensor.requesters.DeleteUnpluggedSensorRequester;
import com.obmenix.isxc.sensors.model.internal.sensor.requesters.GetSensorSetsRequester;
import com.obmenix.isxc.sensors.model.internal.sensor.requesters.GetSensorTypesRequester;
import com.obmenix.isxc.sensors.model.internal.sensor.requesters.GetSensorsRequester;
import com.obmenix.isxc.sensors.model.internal.sensor.requesters.SetSwitchWriteRequester;
import com.obmenix.isxc.sensors.model.internal.sensor.requesters.SwitchSensorInfoRequester;
import com.obmenix.isxc.sensors.model.sensors.IDeviceSensorService;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorSet;
import com.obmenix.varlib.model.sensors.SensorType;
import com.netbotz.parser.VariableSet;
import com.netbotz.parser.datatype.UInt32Type;
import com.netbotz.parser.variable.sensor.NbSensor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.eclipse.ui.PlatformUI;

/**
 * Exposes {@link ISensorService} functionality through {@link IDeviceSensorService}.
 * 
 * First it checks if {@link ISensorService} service is loaded. If it's not it make direct request to the
 * server. If the service is loaded data is requested from the service. If result is empty
 * request to the server is made.
 *
 */
public class DeviceSensorService implements IDeviceSensorService
{
	
	/* Get all sensors of the given {@link Device} list.
	* 
	* @param devices
	* @return Collection of Sensor
	*/
    @Override
    public Collection<Sensor> getSensors(final Collection<Device> deviceList)
    {
    	// Holds either the service result or the direct server result. It may be null only when
    	// the direct request returns null.
    	Collection<Sensor> sensors;
    	// The service is looked up on every call, so the branch taken follows the service's
    	// current load state.
    	ISensorService sensorService = PlatformUI.getWorkbench().getService(ISensorService.class);
    	if ((sensorService != null) && (sensorService.isLoaded()))
    	{
        	Collection<String> deviceIds = new ArrayList<String>();
        	for(Device device : deviceList)
        	{
        		deviceIds.add(device.getId());
        	}
    		sensors = sensorService.getSensors(deviceIds);
			// nothing from the service, fall back to a direct server request
			if (sensors.isEmpty())
			{
				sensors = getSensorsDirect(deviceList); 
			}
    		
    		// This is reached after the fallback, so a null here came from getSensorsDirect. It is
    		// logged and still returned to the caller.
    		if (sensors == null)
    		{
    			Logger.getInstance().logError("Sensor service loaded and sensorService.getSensors == null");
    		}
    	}
    	else
    	{
    		sensors = getSensorsDirect(deviceList);
    		if (sensors == null)
    		{
    			Logger.getInstance().logError("Sensor service not loaded and getSensorsDirect returned null");
    		}
    	}
    	return sensors;
    }

	/* Get all sensors of the given {@link Device}.
	* 
	* @param device
	* @return Collection of Sensor
	*/
    @Override
    public Collection<Sensor> getSensors(Device device)
    {
    	// This is a one-element list, so the direct fallback can reuse the collection-based
    	// request.
    	Collection<Device> deviceList = new ArrayList<Device>();
    	deviceList.add(device);
    	Collection<Sensor> sensors;
    	
    	ISensorService sensorService = PlatformUI.getWorkbench().getService(ISensorService.class);
    	if ((sensorService != null) && (sensorService.isLoaded()))
    	{
	    	Collection<String> deviceIds = new ArrayList<String>();
	   		deviceIds.add(device.getId());
	   		
	   		sensors = sensorService.getSensors(deviceIds);
			// nothing from the service, fall back to a direct server request
			if (sensors.isEmpty())
			{
				sensors = getSensorsDirect(deviceList); 
			}
    	}
    	else
    	{
    		sensors = getSensorsDirect(deviceList);
    	}
    	
   	
    	return sensors;
    }

    /* Get all sensors of the given {@link Device} list.
     * 
     * The method does not involve services - it's a direct request to the server.
     *
     * @param devices
     * @return Collection of Sensor
     */
    @Override
    public Collection<Sensor> getSensorsDirect(final Collection<Device> deviceList)
    {

    	GetSensorsRequester req = new GetSensorsRequester(ServerConnectionData.getInstance().getHost(),
    													  deviceList, null, null);
    	
    	// The request makes a single attempt with no retries, and a timeout of 30 * 1000 = 30000.
    	// The same settings are used for the switch sensor request.
    	req.setRunCollection(true); 
    	req.setRetries(0);
    	req.setTimeout(30 * 1000); 
    	req.run();
    	return req.getSensors();
    }

    /**
     * get sensors of type and sensor Ids from
     * the sensor service, or directly from the server
     * if the service is not loaded
     */
	@Override
	public Collection<Sensor> getSensors(
			Collection<Device> selectedDeviceList, List<SensorType> types,
			Collection<String> selectedSensorIds )
	{
		// In the service branch this stays empty when types is null or empty, because no classpath
		// is queried. A HashSet of classpaths means each distinct type is asked for only once.
		Collection<Sensor> sensors = new ArrayList<Sensor>();
		ISensorService sensorService = PlatformUI.getWorkbench().getService(ISensorService.class);
		if ((sensorService != null) && (sensorService.isLoaded()))
    	{
			// make a set of classpaths to ask the service
			Collection<String> classpaths = new HashSet<String>();
			if (types != null)
			{
				for (SensorType sensorType : types)
				{
					classpaths.add(sensorType.getClassPath());
				}
			}
			// now make a list of deviceIds to ask the service
			Collection<String> deviceIds = new ArrayList<String>();
            for (Device device : selectedDeviceList)
            {
            	deviceIds.add(device.getId());
            }
            
			for (String classpath : classpaths)
			{
				// get all sensor ids of this type
				Collection<String> sensorIdsOfType = sensorService.getSensorIds(deviceIds, classpath, true);
				// see if we can add the given ones to the output
				for (String sensorId : sensorIdsOfType)
				{
					// selectedSensorIds must not be null when the service is loaded. Ids of the
					// requested types that are not in it are dropped.
					if (selectedSensorIds.contains(sensorId))
					{
						Sensor sensor = sensorService.getSensor(sensorId);
						sensors.add(sensor);
					}
				}
			}
    	}
		else
		{
			sensors = getSensorsDirect(selectedDeviceList, types,
					selectedSensorIds);
		}
		return sensors;
	}

	@Override
	public Collection<Sensor> getSensors(Collection<Device> deviceList,
			Collection<String> sensorIds, boolean idsOnly)
	{
		// An empty sensorIds means every sensor of the devices. Otherwise each id is resolved on
		// its own.
		Collection<Sensor> sensors = new ArrayList<Sensor>();
		ISensorService sensorService = PlatformUI.getWorkbench().getService(ISensorService.class);
		if ((sensorService != null) && (sensorService.isLoaded()))
		{
			if (sensorIds.isEmpty())
			{
				Collection<String> deviceIds = new ArrayList<String>();
				for (Device device : deviceList)
				{
					deviceIds.add(device.getId());
				}
				sensors = sensorService.getSensors(deviceIds);

			}
			else
			{
				// at least we have single sensor to query
				for (String sensorId : sensorIds)
				{
					// Ids the service knows are returned as the service holds them, and idsOnly
					// has no effect on them.
					Sensor sensor = sensorService.getSensor(sensorId);
					if (sensor == null)
					{
						// not known to the service, query the server for this one sensor
						Collection<String> sensorIdOfOne = new ArrayList<String>();
						sensorIdOfOne.add(sensorId);
						// There is one server round trip per id that the service does not know.
						// Ten unknown ids make ten requests.
						GetSensorsRequester req = new GetSensorsRequester(ServerConnectionData
								.getInstance().getHost(), deviceList, null,
								sensorIdOfOne);
						req.setIdsOnly(idsOnly);
						req.run();
						sensors.addAll(req.getSensors());
					}
					else
					{
						sensors.add(sensor);
					}
				}
			}

		}
		else
		{
			sensors = getSensorsDirect(deviceList, sensorIds, idsOnly);
		}

		return sensors;
	}

	/**
	 * Get all {@link SensorType}s of the given {@link Device} list.
	 * 
	 * @param devices
	 * @return Collection of SensorType
	 */
	@Override
	public Collection<SensorType> getSensorTypes(Collection<Device> deviceList)
	{
		// Sensor types always come straight from the server; the sensor service is never
		// consulted.
		GetSensorTypesRequester types = new GetSensorTypesRequester(ServerConnectionData.getInstance().getHost(), deviceList);
		types.run();
		return types.getSensorTypes();
	}

	@Override
	public List<SensorSet> getSensorSets(List<Device> deviceList)
	{
		// Sensor sets always come straight from the server.
		GetSensorSetsRequester  setsReq = new GetSensorSetsRequester(ServerConnectionData.getInstance().getHost(),
				deviceList);
		setsReq.run();
		return (setsReq.getSensorSets());
	}

	@Override
	public Collection<Sensor> getSensors(Collection<Device> deviceList,
			List<SensorType> typeList)
	{
		Collection<Sensor> sensors = new ArrayList<Sensor>();
		ISensorService sensorService = PlatformUI.getWorkbench().getService(ISensorService.class);
		if ((sensorService != null) && (sensorService.isLoaded()))
    	{
			// make a set of classpaths to ask the service
			Collection<String> classpaths = new HashSet<String>();
            // Unlike the three-argument overload, typeList must not be null here.
            for (SensorType sensorType : typeList)
            {
            	classpaths.add(sensorType.getClassPath());
            }
            
            Collection<String> deviceIds = new ArrayList<String>();
            for (Device device : deviceList)
            {
            	deviceIds.add(device.getId());
            }
            
            for (String classpath : classpaths)
            {
            	Collection<String> sensorIds = sensorService.getSensorIds(deviceIds, classpath, true);
            	for (String sensorId : sensorIds)
            	{
            		sensors.add(sensorService.getSensor(sensorId));
            	}
            } 
            
    	}
    	else
    	{
    		sensors = getSensorsDirect(deviceList, typeList);
    	}
		
		return sensors;
		
	}

	@Override
	public void deleteUnpluggedSensor(Collection<String> sensorGuids, Collection<String> deviceIds)
	{
		// The delete goes to the server host with both the sensor guid and device id collections.
		DeleteUnpluggedSensorRequester dusr = new DeleteUnpluggedSensorRequester(ServerConnectionData.getInstance().getHost(),
																					sensorGuids, deviceIds);
		dusr.run();
	}

	/**
	 * Retrieves all of the switch sensors from the bot.
	 * @param bot - the bot whose switch sensors are being retrieved
	 * @return VariableSet - the entire set of switch sensors
	 */
	@Override
	public VariableSet getNbSwitchSensors(Bot bot)
	{
		// This request goes to the bot's own host, not to the server host used by the other
		// requesters.
		SwitchSensorInfoRequester ssir = new SwitchSensorInfoRequester(bot.getHost(), bot.getId());
		ssir.setRetries(0);
		ssir.setTimeout(30 * 1000); 
		ssir.run();
		return(ssir.getVariableSet());	
	}
	
	/**
	 * Sends the command to the bot to actuate the relayswitch associated with the given sensor.  
	 * @param sensor - the sensor whose switch sensor is being manipulated
	 * @param bot - the bot that is sending data to the switch sensor
	 */
	@Override
	public void setSwitchState(NbSensor sensor, Bot bot)
	{
		boolean switchOn = false;
		// The value must be a UInt32Type at run time, or a ClassCastException is thrown.
		int state = ((UInt32Type) sensor.getValue()).intValue();
		// This toggles the state. A value of 0 sends switchOn=true with getEnum()[1], and a value
		// of 1 sends switchOn=false with getEnum()[0]. Any other value keeps switchOn false and
		// indexes the enum with that value.
		if (state == 0) { switchOn = true; state = 1;}
		else if (state == 1) { switchOn = false; state = 0;}
		// The target is addressed as the bot id and the enclosure id joined by "_".
		SetSwitchWriteRequester sswr = new SetSwitchWriteRequester(bot.getHost(),
				bot.getBotId() + "_" + sensor.getEnclosureId(), sensor.getId(), sensor.getLabel(), 
				sensor.isRelayOutSwitch(), switchOn, sensor.getEnum()[state], sensor.getPortLabel(), null);
		sswr.run();
	}
	
	
	
	/**
	 * Get all sensors of the given {@link Device} list directly from the server. Involve also, the sensor
	 * types and sensorIds we want.
	 * 
	 * @param devices
	 * @param types
	 * @param sensorIds
	 * @return Collection of Sensor
	 */
	@Override
	public Collection<Sensor> getSensorsDirect(final Collection<Device> deviceList, List<SensorType> types, Collection<String> sensorIds)
	{

		// Any of types and sensorIds may be null; a null filter is passed to the requester as is.
		GetSensorsRequester req = new GetSensorsRequester(ServerConnectionData.getInstance().getHost(), deviceList, types, sensorIds);
		req.run();
		return(req.getSensors());
	}

	/**
	 * Get all sensors of the given {@link Device} list directly from the server. Involve also, the sensor
	 * sensorIds we want.
	 * 
	 * @param devices
	 * @param sensorIds 
	 * @param idsOnly flag do we want the sensors with their sensor Ids only
	 * @return Collection of Sensor
	 */
	@Override
	public Collection<Sensor> getSensorsDirect(Collection<Device> deviceList, Collection<String> sensorIds, boolean idsOnly)
	{
		// The type filter is always null here, so only deviceList and sensorIds narrow the result.
		GetSensorsRequester req = new GetSensorsRequester(ServerConnectionData.getInstance().getHost(),
															deviceList, null, sensorIds);
		req.setIdsOnly(idsOnly);

    	req.run();
    	
    	return(req.getSensors());
    }

	/**
	 * Get all sensors of the given {@link Device} list directly from the server. Involve also, the sensor
	 * types we want.
	 * 
	 * @param devices
	 * @param SensorTypes
	 * @return Collection of Sensor
	 */
    @Override
	public Collection<Sensor> getSensorsDirect(
			Collection<Device> selectedDeviceList, List<SensorType> typeList)
	{
		// The sensor id filter is always null here, so only devices and types narrow the result.
		GetSensorsRequester req = new GetSensorsRequester(ServerConnectionData.getInstance().getHost(), selectedDeviceList, typeList, null);
		req.run();
		return(req.getSensors());
	}

	/* (non-Javadoc)
	 * @see com.obmenix.isxc.sensors.model.sensors.IDeviceSensorService#getSensorIds(java.util.Collection, java.util.List)
	 */
	@Override
	public Collection<String> getSensorIds(final Collection<Device> deviceList,
			final List<SensorType> types)
	{
		// Unlike getSensors, this has no server fallback. The service must be present, and its
		// load state is not checked.
		ISensorService sensorService = PlatformUI.getWorkbench().getService(ISensorService.class);
		
		Collection<String> deviceIds = new ArrayList<String>(deviceList.size());
		// A HashSet collapses ids returned for more than one type into a single entry.
		Collection<String> sensorIds = new HashSet<String>();
		
		for (Device device : deviceList)
		{
			deviceIds.add(device.getId());
		}
		
		// types must not be null. An empty list yields an empty set.
		for(SensorType sensorType : types)
		{
			sensorIds.addAll(sensorService.getSensorIds(deviceIds, sensorType.getClassPath(), true));
		}
		return sensorIds;
	}

	/* (non-Javadoc)
	 * @see com.obmenix.isxc.sensors.model.sensors.IDeviceSensorService#getSensorIds(java.util.Collection)
	 */
	@Override
	public Collection<String> getSensorIds(final Collection<Device> selectedDevices)
	{
		// Like the typed overload, this reads only from the service, which must be present.
		ISensorService sensorService = PlatformUI.getWorkbench().getService(ISensorService.class);
		Collection<String> deviceIds = new ArrayList<String>(selectedDevices.size());
		Collection<String> sensorIds = new HashSet<String>();
		
		for (Device device : selectedDevices)
		{
			deviceIds.add(device.getId());
		}
		
		sensorIds.addAll(sensorService.getSensorIds(deviceIds, true));
		return sensorIds;		
	}

}
