package com.obmenix.isxc.sensors.model.internal.sensor;

import com.obmenix.botzware.impl.nbVarNLSStringImpl;
import com.obmenix.botzware.impl.nbVarStringImpl;
import com.obmenix.botzware.impl.nbVarStringListImpl;
import com.obmenix.botzware.interfaces.nbVarDouble;
import com.obmenix.botzware.interfaces.nbVarString;
import com.obmenix.botzware.interfaces.nbVarValue;
import com.obmenix.botzware.interfaces.nbVarVarID;
import com.obmenix.isxc.device.model.Messages;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.sensors.model.internal.sensor.requesters.GetSensorsRequester;
import com.obmenix.isxc.sensors.model.internal.sensor.requesters.GetSensorsRequester2;
import com.obmenix.isxc.sensors.model.sensors.ISensorHelperService;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.isxc.sensors.model.sensors.ISensorServiceListener;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter.Filter;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter.GenericFilter;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter.IFilter;
import com.obmenix.isxc.services.AbstractStartupService;
import com.obmenix.isxc.services.DefaultNameableThreadFactory;
import com.obmenix.isxc.services.IStartupServiceLifeCycleListener;
import com.obmenix.isxc.util.ObjectCache;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.NumSensorCalculationContext;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorCalculationContext;
import com.obmenix.varlib.model.sensors.SensorFormat;
import com.obmenix.varlib.model.sensors.SensorType;
import com.obmenix.varlib.model.sensors.StateSensorCalculationContext;
import com.obmenix.varlib.model.sensors.StateSensorCalculationContext.StateEnumIndex;
import com.obmenix.varlib.model.sensors.UserStateSensorFormatRequest;
import com.netbotz.event.EventChannel;
import com.netbotz.event.EventChannelListener;
import com.netbotz.model.sensors.SensorEvent;
import com.netbotz.parser.variable.sensor.NbSensor;
import com.netbotz.xfer.events.ServerEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.ui.PlatformUI;

/**
 * The service that loads, caches and queries sensor information.
 */
public class SensorService extends AbstractStartupService implements ISensorService, EventChannelListener
{
    /**
     * Key of the sensor value that holds the step increment, read as an nbVarDouble.
     */
    private static final String INCREMENT_PARAM = "nbValInc";

    /*
     * classpath -> set of sensor ids
     * classpath subsets come from the CLASSPATH nbSensorTypeImpl nbVarString of a sensor which uniquely identifies
     * the classpath of the sensor.
     */
    private final ConcurrentMap<String, Set<String>> classpathToSensorIdMap = new ConcurrentHashMap<>();
    //deviceId -> sensorids
    private final ConcurrentMap<String, Set<String>> deviceIdToSensorIdMap = new ConcurrentHashMap<>();

    private IDeviceService deviceService;

    //sensorid -> sensors
    private final ConcurrentMap<String, Sensor> sensorIdToSensors = new ConcurrentHashMap<>();

    //sensorid -> sensorlight sensors
    private final ConcurrentMap<String, SensorInfo> sensorInfoMap = new ConcurrentHashMap<>();
    private final List<ISensorServiceListener> sensorListeners = new CopyOnWriteArrayList<>();
    private final AtomicInteger workDone;
    /**
     * Batch counter used only inside loadModel; it is reset each time a batch is queued.
     */
    private int deviceCount;

    private final ObjectCache<SensorFormat> sensorFormats;
    private final ObjectCache<String> strings;

    // Filter Types
    private final Map<String, SensorTypeFilter.IFilter> COMMON_CLASSPATHS_TO_FILTERTYPES = new ConcurrentHashMap<String, SensorTypeFilter.IFilter>();

    private ThreadPoolExecutor executor;

    /**
     * Devices per server request and per pool task.
     */
    private static final int LOADING_DEVICE_BATCH_SIZE = 100;
    /**
     * Replaced in the constructor; kept so loadModel can rebuild a pool of the same size.
     */
    private int threadPoolSize = 1;

    public SensorService()
    {
        // Choose the number of threads based on the available processors
        threadPoolSize = Runtime.getRuntime().availableProcessors() * 4;
        // Core and max size are equal and the queue is unbounded, so extra batches queue instead
        // of being rejected. The 60s keep-alive then applies to no thread. For example, 8
        // processors give 32 threads.
        executor = new ThreadPoolExecutor(threadPoolSize, threadPoolSize,
                60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new DefaultNameableThreadFactory("Sensor Service"));

        workDone = new AtomicInteger();
        workDone.set(0);

        // Init Filters
        for (Filter filter : Filter.values())
        {
            // Seeded with each Filter's exact classpath; the map grows at runtime with prefix
            // matches.
            COMMON_CLASSPATHS_TO_FILTERTYPES.put(filter.getClassPath(), filter);
        }

        sensorFormats = new ObjectCache<SensorFormat>();
        strings = new ObjectCache<String>();
    }

    @Override
    public Sensor getSensor(String sensorId)
    {
        // On a cache miss, the owning device is found by scanning the device index. If the id is
        // in no device set, getDeviceId returns "" and the server is only asked if a device has
        // that id.
        Sensor s = sensorIdToSensors.get(sensorId);
        /*
        If the sensor is not found load it directly from the server
        */
        if (s == null)
        {
            s = getSensor(sensorId, getDeviceId(sensorId));
        }

        return s;
    }

    @Override
    public List<Sensor> getSensorsFromIds(Collection<String> sensorIds)
    {
        // Ids that cannot be resolved are left out, so the result may be shorter than the input.
        List<Sensor> sensors = new ArrayList<Sensor>(sensorIds.size());
        for (String sensorId : sensorIds)
        {
            Sensor s = getSensor(sensorId);
            if (s != null)
            {
                sensors.add(s);
            }
        }

        return sensors;
    }

    /*
   * This method to get a sensor from the server using the Sensor Id and Device Id
   */
    @Override
    public Sensor getSensor(String sensorId, String deviceId)
    {
        //Get the sensor from Cache
        Sensor s = sensorIdToSensors.get(sensorId);

        if (s == null)
        {
            //Get the device for device map using Device ID
            if (deviceService == null)
            {
                deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);
            }
            Device device = deviceService.getDevice(deviceId);

            if (device != null)
            {
                //Call the server directly to get the sensor
                getSensorsDirectRequest(Arrays.asList(device));
                //Get the sesnsor from Cache
                s = sensorIdToSensors.get(sensorId);
            }
        }
        return s;
    }

    /*
   * This method is to get a collection of sensors rom the Device Object
   */
    @Override
    public Collection<Sensor> getSensors(Device device)
    {
        Collection<Sensor> sensors = new ArrayList<Sensor>();
        //Get the sensor ids of the device
        Set<String> sensorIds = deviceIdToSensorIdMap.get(device.getId());

        // A fetch only happens when the device has no id set at all. The bulk load fills id sets
        // and SensorInfo but not Sensor objects, so ids without a cached Sensor are skipped.
        if (sensorIds == null)
        {
            getSensorsDirectRequest(Arrays.asList(device));
            sensorIds = deviceIdToSensorIdMap.get(device.getId());
            if (sensorIds != null)
            {
                //Get the Sensor from cache
                for (String sid : sensorIds)
                {
                    if (sensorIdToSensors.get(sid) != null)
                    {
                        sensors.add(sensorIdToSensors.get(sid));
                    }
                }
            }
        }
        else {
            //Iterat through the sensor list
            for (String sid : sensorIds)
            {
                // If the sensor is not null ie it not a ghost sensor(Cache entry present but sensor not loaded)
                if (sensorIdToSensors.get(sid) != null)
                {
                    sensors.add(sensorIdToSensors.get(sid));
                }
            }
        }

        return sensors;
    }

    /*
   * This method hit the server directly to load sensor data
   * into the cache
   */
    @Override
    public void loadSensorsDirectRequest(Collection<Device> deviceList)
    {
        // Collection of device for needed to request data from the server
        Collection<Device> neededToRequest = new ArrayList<Device>();

        // Iterate throgh all the devices  needed to obtain sensor data
        for (Device device : deviceList)
        {
            // Get the Collection of Sensor Ids from Cache for the specified Device id
            Set<String> sensorIds = deviceIdToSensorIdMap.get(device.getId());
            // If cache has no entries requested for the device
            if (sensorIds == null || sensorIds.isEmpty() || sensorIdToSensors.get(sensorIds.iterator().next()) == null)
            {
                // Add device to the needed list
                neededToRequest.add(device);
            }
        }
        // Call he getSensor for the list direct request from the server
        getSensorsDirectRequest(neededToRequest);
    }

    /*
   * This private method is to get a collection of sensors from the server for the collection of devices passed
   * it into the cache.
   */

    private Collection<Sensor> getSensorsDirectRequest(Collection<Device> deviceList)
    {
        Collection<Sensor> sensors = new HashSet<Sensor>();
        // This runs synchronously on the caller's thread. Every sensor returned is cached because
        // requested is true. On failure an empty set is returned.
        final GetSensorsRequester req = new GetSensorsRequester(ServerConnectionData.getInstance().getHost(), deviceList, null, null);
        req.setRunCollection(true);

        // run synchronously
        req.run();

        if (req.isSuccess())
        {
            sensors = req.getSensors();
            addSensors(sensors, true);
        }
        else {
            Logger.getInstance().logError("GetSensorsRequester failed");
        }

        return sensors;
    }

	/*
	 * This method is invoked by other services to retrieve load model task
	 * messages that will be displayed while performing the loadModel method.
	 * @return name of the service model loading task.
	 */

    @Override
    public String getTaskMessage()
    {
        return Messages.loadingSensorsMessage;
    }

	/*
	 * This method loads the sensor model for all devices from the server.
	 */

    @Override
    public boolean loadModel()
    {
        // Both loadModel and unloadModel shut the executor down, so a later load needs a fresh
        // pool with the same settings.
        if (executor.isShutdown())
        {
            executor= new ThreadPoolExecutor(
                    threadPoolSize, threadPoolSize,60L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new DefaultNameableThreadFactory("Sensor Service"));
        }

        boolean result = true;
        deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);

        Collection<Device> allDevices = deviceService.getDeviceMap().values();

        deviceCount = 0;
        workDone.set(0);

        final int size = allDevices.size();
        // The latch needs one count per batch, rounded up. For example, 250 devices give 2 full
        // batches plus 1 remainder, so 3. With 0 devices the count is 0 and await returns at once.
        int numberOfTasks = size / LOADING_DEVICE_BATCH_SIZE;
        if ((size % LOADING_DEVICE_BATCH_SIZE) > 0)
        {
            numberOfTasks++;
        }

        final CountDownLatch latch = new CountDownLatch(numberOfTasks);

        Collection<Device> devices = new ArrayList<Device>(LOADING_DEVICE_BATCH_SIZE);
        for (final Device device : allDevices)
        {
            devices.add(device);
            deviceCount++;
            if (deviceCount == LOADING_DEVICE_BATCH_SIZE)
            {
                // Copy the batch, because devices is cleared and refilled right after the task is
                // queued and the task may not have started yet.
                final ArrayList<Device> devs = new ArrayList<>(devices);

                executor.execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getSensorInfoFromServer(devs);
                        // Each pool task adds a full batch of 100 to the progress count.
                        workDone.getAndAdd(LOADING_DEVICE_BATCH_SIZE);

                        for (IStartupServiceLifeCycleListener listener : listeners)
                        {
                            listener.modelLoadIncrement(workDone.get(), size);
                        }

                        latch.countDown();
                    }
                });

                deviceCount = 0;
                devices.clear();
            }
        }

        if (!devices.isEmpty())
        {
            // The last partial batch runs on the calling thread. Only its result becomes the
            // return value; a failing pool batch is only logged inside getSensorInfoFromServer.
            result = getSensorInfoFromServer(devices);
            workDone.getAndAdd(devices.size());
            for (IStartupServiceLifeCycleListener listener : listeners)
            {
                listener.modelLoadIncrement(workDone.get(), size);
            }
            latch.countDown();
        }

        try
        {
            latch.await();
        }
        catch (InterruptedException e)
        {
            // Ignore
        }
        // Wait for the latch and then for pool termination, so every batch has filled the maps
        // before subscribing to events. The executor is rebuilt by the isShutdown check on the
        // next loadModel.
        executor.shutdown();
        try
        {
            executor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
        }
        catch (InterruptedException e)
        {
            return false;
        }
        Logger.getInstance().logInfo("Total sensor count: " + sensorInfoMap.size());

        // Subscribe only after the initial load, so incoming events apply to populated maps. When
        // termination is interrupted, false is returned without subscribing.
        EventChannel.getInstance().subscribe(this);

        return result;
    }

    @Override
    public List<Class> loadAfter()
    {
        // loadModel reads the device map, and updateSensors needs the units service, so both must
        // be loaded first.
        List<Class> list = new ArrayList<Class>();
        list.add(IDeviceService.class);
        list.add(IUnitsService.class);

        return list;
    }

    /*
    * This method is used to get the sensor info from the server and add it to the cache
    * Device List prompted to fired for sensor info load
    */
    private boolean getSensorInfoFromServer(Collection<Device> devices)
    {
        boolean result = true;
        // Create a new GetSensorRequested for all devices with the known sensor classpaths
        GetSensorsRequester2 gsr = new GetSensorsRequester2(ServerConnectionData.getInstance().getHost(), devices, SensorTypeFilter.getClasspaths());

        // run synchronously
        gsr.run();

        // If the load of the model is successful
        if (gsr.isSuccess() && gsr.getClasspathToSensorIdMap() != null)
        {
            Map<String, Collection<String>> incomingClasspathToSensorIdMap = gsr.getClasspathToSensorIdMap();
            Map<String, Collection<String>> incomingDeviceIdToSensorIdMap = gsr.getDeviceIdToSensorIdMap();

            Map<String, String[]> incomingSensorInfoMap = gsr.getSensors();

            for (Map.Entry<String, Collection<String>> entry : incomingClasspathToSensorIdMap.entrySet())
            {
                String key = entry.getKey();
                Collection<String> incomingIds = entry.getValue();
                Set<String> sensorIds = classpathToSensorIdMap.get(key);
                if (sensorIds == null)
                {
                    sensorIds = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
                    // Concurrent batches can reach the same classpath key at once. putIfAbsent
                    // keeps whichever set got in first, so no batch's ids land in a discarded set.
                    Set<String> previous = classpathToSensorIdMap.putIfAbsent(key, sensorIds);
                    if (previous != null)
                    {
                        sensorIds = previous;
                    }
                }
                sensorIds.addAll(incomingIds);
            }

            for (Map.Entry<String, Collection<String>> entry : incomingDeviceIdToSensorIdMap.entrySet())
            {
                String key = entry.getKey();
                Collection<String> incomingIds = entry.getValue();
                Set<String> sensorids = deviceIdToSensorIdMap.get(key);
                if (sensorids == null)
                {
                    sensorids = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
                    deviceIdToSensorIdMap.put(key, sensorids);
                }
                sensorids.addAll(incomingIds);
            }

            for (Map.Entry<String, String[]> entry : incomingSensorInfoMap.entrySet())
            {
                // Each incoming array needs at least five entries, in SensorInfo order: label,
                // classpath, units var id, increment, comp value. A shorter array throws
                // ArrayIndexOutOfBoundsException.
                SensorInfo si = new SensorInfo(
                        entry.getKey(),
                        entry.getValue()[0],
                        entry.getValue()[1],
                        entry.getValue()[2],
                        entry.getValue()[3],
                        entry.getValue()[4]
                );
                sensorInfoMap.put(entry.getKey(), si);
            }
        } else
        {
            // Log the problems
            Logger.getInstance().logError("Get Sensor Requester failed", gsr.getProblem());

            result = false;
        }

        return result;
    }

    @Override
    public void unloadModel()
    {
        // Waits without limit for running batches before unsubscribing, then drops the model so
        // that a later load starts empty.
        if (executor != null)
        {
            executor.shutdown();
            try
            {
                executor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
            }
            catch (InterruptedException e)
            {
                // Ignore
            }
        }
        EventChannel.getInstance().unsubscribe(this);
        classpathToSensorIdMap.clear();
        deviceIdToSensorIdMap.clear();
        sensorIdToSensors.clear();
        sensorInfoMap.clear();
    }

    /*
 * This method is to check a device if support a type of sensor.
 */
    @Override
    public boolean isSensorTypeSupported(String deviceId, String classpath)
    {

        // Get the Sensors for the Device
        Collection<String> sensorIdsOnDevice = this.deviceIdToSensorIdMap.get(deviceId);
        // Get the classpaths requested
        Collection<String> sensorIdsFromClasspath = classpathToSensorIdMap.get(getRealClassPath(classpath));

        // If sensor or classpath is not found then return false
        if (sensorIdsOnDevice == null || sensorIdsFromClasspath == null) return false;

        // Iterate through the device sensor for defined classpath
        for (String sensorId : sensorIdsFromClasspath)
        {
            // If the sensor is defined with the classpath then return true
            if (sensorIdsOnDevice.contains(sensorId))
            {
                return true;
            }
        }
        // Return false as no sensor found
        return false;
    }

   /*
    * This method is to get all the sensorids for a specified deviceid  with or without classpath filter
    */

    @Override
    public Collection<String> getSensorIds(String deviceId, String classpath, boolean includeBots)
    {
        //Get Sennsor ids for the the device
        Set<String> deviceSensorsIds = new HashSet<String>();
        Set<String> classpathSensorIds = null;
        // When not loaded, or the device is unknown, its sensor info is fetched synchronously. The
        // result is always a new set the caller may change, and it is empty if the device is still
        // unknown.
        if (!isLoaded() || !deviceIdToSensorIdMap.containsKey(deviceId))
        {
            deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);
            Device dev = deviceService.getDevice(deviceId);
            getSensorInfoFromServer(Arrays.asList(dev));
        }
        if (deviceIdToSensorIdMap.containsKey(deviceId))
        {
            deviceSensorsIds = new HashSet<String>(deviceIdToSensorIdMap.get(deviceId));
            //If the classpath is not null then get the sensors for the classpath, as addSensors files them
            if (classpath != null)
            {
                classpathSensorIds = classpathToSensorIdMap.getOrDefault(getRealClassPath(classpath), Collections.<String>emptySet());
                // Only the device's ids in the classpath's set are kept; none when it has no set.
                // A null classpath means every sensor of the device.
                deviceSensorsIds.retainAll(classpathSensorIds);
            }
        }

        return deviceSensorsIds;
    }

    /*
	 * This method wraps the other getSensorIds call when a classpath is not
	 * required
	 */

    @Override
    public Collection<String> getSensorIds(String deviceId, boolean includeBots)
    {
        return getSensorIds(deviceId, null, includeBots);
    }
    @Override
	public Collection<String> getSensorIds(Collection<String> deviceIds, boolean includeBots)
	{
		return getSensorIds(deviceIds, null, includeBots);
	}

	/*
	 * This method provides a return of all sensor ids for a list of deviceIds
	 * with an optional classpath filter
	 */

	@Override
    public Collection<String> getSensorIds(Collection<String> deviceIds, String classpath, boolean includeBots)
    {
        Set<String> deviceSensorsIds = new HashSet<String>();
        // Iterate through the device ids and add to the filtered set of sensor Ids
        for (String deviceId : deviceIds)
        {
            deviceSensorsIds.addAll(this.getSensorIds(deviceId, classpath, includeBots));
        }
        return deviceSensorsIds;
    }

    private void addSensors(Collection<Sensor> sensors, boolean requested)
    {
        // Classpath sets are only created for classpaths in the filter list. Other sensors are
        // indexed by device only, and only added to a classpath set that already exists.
        List<String> classpaths = SensorTypeFilter.getClasspaths();
        // Iterate through the sensor
        for (Sensor sensor : sensors)
        {
            // Get the classpath
            SensorType st = new SensorType(sensor);
            String cp = getRealClassPath(st.getClassPath());
            // Get the sensor of the classpath from the map
            Set<String> sensorIds = classpathToSensorIdMap.get(cp);
            if (sensorIds == null && classpaths.contains(cp))
            {
                sensorIds = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
                Set<String> previous = classpathToSensorIdMap.putIfAbsent(cp, sensorIds);
                if (previous != null)
                {
                    sensorIds = previous;
                }
            }
            if (sensorIds != null)
            {
                // Add to the classpath -> sensor Ids cache
                sensorIds.add(sensor.getId());
            }

            // Get the sensor Ids for the device
            sensorIds = deviceIdToSensorIdMap.get(sensor.getPodId());
            if (sensorIds == null)
            {
                sensorIds = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
                deviceIdToSensorIdMap.put(sensor.getPodId(), sensorIds);
            }
            // Add to the deviceId -> sensorid cache
            sensorIds.add(sensor.getId());
        }
        updateSensors(sensors, requested);
    }

    private String getRealClassPath(String cp)
    {
        // the real classpath of a sensor is derived but the original raw value.
        // If the raw clsspath is in the list, just used that value, else, attempt
        // to recurse down to a classpath value that is present in the sensor list.
        // Otherwise, use the original raw value-
        String classpath = cp;
        int index;
        List<String> classpaths = SensorTypeFilter.getClasspaths();
        // Trims trailing "/" segments until a known classpath remains. For example, "a/b/c" with
        // "a/b" known gives "a/b". If nothing matches, the raw value is returned unchanged.
        while (!classpaths.contains(classpath))
        {
            index = classpath.lastIndexOf('/');
            // index <= 0 covers both no slash and a single leading slash. For example, "/x" stops
            // here rather than trimming to an empty string.
            if (index <= 0)
            {
                // reset to default and exit
                classpath = cp;
                break;
            }
            else {
                classpath = classpath.substring(0, index);
            }
        }
        return classpath;
    }

    private void removeSensors(Collection<Sensor> sensors)
    {
        // Iterate through the senors and remove them
        for (Sensor sensor : sensors)
        {
            SensorType st = new SensorType(sensor);
            // The classpath must be derived exactly as in addSensors, or the id is not removed
            // from the set it was added to.
            String cp = getRealClassPath(st.getClassPath());
            Collection<String> sensorIds = classpathToSensorIdMap.get(cp);
            if (sensorIds != null)
            {
                sensorIds.remove(sensor.getId());
            }

            sensorIds = deviceIdToSensorIdMap.get(sensor.getPodId());
            if (sensorIds != null)
            {
                sensorIds.remove(sensor.getId());
            }

            sensorIdToSensors.remove(sensor.getId());
            sensorInfoMap.remove(sensor.getId());
        }
    }

    private void updateSensors(Collection<Sensor> sensors, boolean requested)
    {
        // Iterate through the collection of sensors and add to the sensor map
        for (Sensor sensor : sensors)
        {
            String id = sensor.getId();

                /*
                If the call is a directed request ie hit the server directly to get the sensor
                then update the cache always
                else Update only if the sensor has a entry in Sensor Map
                */
            if (requested || sensorIdToSensors.get(id) != null)
            {
                sensorIdToSensors.put(id, sensor);
            }

            // Sensors without an nbValInc value get 0.1. For example, a stored increment of 0.1
            // becomes the text "0.1".
            Double increment = 0.1;
            if (sensor.get(INCREMENT_PARAM) != null) {
                increment = ((nbVarDouble)sensor.get(INCREMENT_PARAM)).getValue();
            }

            String unitsId = null;
            String compVal = null;
            IUnitsService unitsService = PlatformUI.getWorkbench().getService(IUnitsService.class);
            SensorCalculationContext cc = unitsService.getSensorCalculationContext(sensor, true);
            if (cc != null)
            {
                // Numeric sensors store the display units var id as comp value; state sensors
                // leave unitsId null.
                if (cc instanceof NumSensorCalculationContext)
                {
                    unitsId = ((NumSensorCalculationContext) cc).getStartUnitsVarID();
                    compVal = ((NumSensorCalculationContext) cc).getDisplayUnitsVarID();
                }
                else if (cc instanceof StateSensorCalculationContext)
                {
                    // State labels are joined with commas, with no trailing separator. For
                    // example, labels A and B give "A,B".
                    List<StateEnumIndex> l = ((StateSensorCalculationContext) cc).getDisplayStateEnumMappings(null);
                    if (l != null)
                    {
                        StringBuilder sb = new StringBuilder();
                        boolean notfirst = false;
                        for (StateEnumIndex sei : l)
                        {
                            if (notfirst)
                                sb.append(",");
                            else
                                notfirst = true;
                            sb.append(sei.getStateLabelString());
                        }
                        compVal = sb.toString();
                    }
                }
            }
            // A SensorInfo is written for every sensor, requested or not. Field order: id, label,
            // classpath, units var id, increment as text, comp value. The array unpacking in
            // getSensorInfoFromServer must follow the same order.
            SensorInfo si = new SensorInfo(
                    id,
                    sensor.getLabel(),
                    sensor.getClassPath(),
                    unitsId,
                    String.valueOf(increment),
                    compVal);
            sensorInfoMap.put(id, si);
        }
    }

    /*
	 *
	 * Inherent Event Channel Subscription and Sensor Event Handling Block
	 */

    @Override
    public void handleEventChannel(ServerEvent event)
    {
        if (event instanceof SensorEvent) handleEventChannel((SensorEvent) event);
    }

    //Handle sensor update Events
    private void handleEventChannel(final SensorEvent event)
    {
        // reduceSensor must run on created sensors before addSensors caches them, so cached
        // sensors hold the shared instances. sensorDeleted releases those references before
        // removeSensors drops the sensors.
        Collection<Sensor> created = event.getCreatedSensors();
        Collection<Sensor> removed = event.getDeletedSensors();
        Collection<Sensor> updated = event.getUpdatedSensors();

        for (Sensor se : created)
        {
            reduceSensor(se);
        }

        for (Sensor se : removed)
        {
            sensorDeleted(se);
        }

        // Created sensors go in with requested=false. They only get a SensorInfo and index
        // entries; a full Sensor is cached only if one was already present.
        addSensors(created, false);
        removeSensors(removed);
        updateSensors(updated, false);

        // Notify listeners
        for (ISensorServiceListener listener : sensorListeners)
        {
            listener.sensorsAdded(created);
            listener.sensorsRemoved(removed);
            listener.sensorsUpdated(updated);
        }
    }

    /*
	 * The Sensor Listener interface to notify other classes of sensor updates
	 * and subscription methods for other classes to start listening to model updates
	 */
    @Override
    public void addListener(ISensorServiceListener listener)
    {
        sensorListeners.add(listener);
    }

    @Override
    public void removeListener(ISensorServiceListener listener)
    {
        sensorListeners.remove(listener);
    }

    @Override
    public IFilter getSensorTypeFilterFromClasspath(String classpath)
    {

        // Exact match first. Then the first Filter, and after that the first GenericFilter, whose
        // classpath is a prefix wins in enum order. A prefix hit is stored under the full
        // classpath so later lookups are exact. Returns null when nothing matches.
        IFilter knownFilter = COMMON_CLASSPATHS_TO_FILTERTYPES.get(classpath);
        if (knownFilter != null)
        {
            return knownFilter;
        }

        // otherwise look for a filter whose classpath is a prefix
        for (IFilter filter : Filter.values())
        {
            if (classpath.startsWith(filter.getClassPath()))
            {
                // add friendly classpath
                COMMON_CLASSPATHS_TO_FILTERTYPES.put(classpath, filter);
                return filter;
            }
        }
        // do the same with generics
        for (IFilter genericFilter : GenericFilter.values())
        {
            if (classpath.startsWith(genericFilter.getClassPath()))
            {
                // add friendly classpath
                COMMON_CLASSPATHS_TO_FILTERTYPES.put(classpath, genericFilter);
                return genericFilter;
            }
        }

        return null;

    }

    @Override
    public IFilter getSensorTypeFilter(Sensor sensor)
    {
        if (sensor != null)
        {
            return this.getSensorTypeFilter(sensor.getId());
        }
        return null;
    }

    @Override
    public IFilter getSensorTypeFilter(String sensorid)
    {

        // The lightweight SensorInfo is preferred over the full Sensor; both come from the same
        // classpath field.
        if (sensorInfoMap.containsKey(sensorid))
        {
            return getSensorTypeFilterFromClasspath(sensorInfoMap.get(sensorid).getSensorClasspath());
        }
        else if (sensorIdToSensors.containsKey(sensorid))
        {
            return getSensorTypeFilterFromClasspath(sensorIdToSensors.get(sensorid).getClassPath());
        }

        return null;
    }

    @Override
    public boolean isSensorTypeSupported(Collection<Device> devices,
                                         String classpath)
    {
        boolean result = false;
        for (Device device : devices)
        {
            // True as soon as any device supports the classpath; an empty collection gives false.
            result = this.isSensorTypeSupported(device.getId(), classpath);
            if (result)
            {
                return true;
            }
        }
        return result;
    }

    @Override
    public String getUnits(String sensorId, IUnitsService unitsService)
    {
        // Returns "" for a null id, for a sensor that is neither numeric nor state, and for a
        // state sensor with no mappings.
        StringBuilder measure = new StringBuilder();
        if (sensorId != null)
        {
            // Numeric Sensor getUnits
            if (isNumericSensor(sensorId))
            {
                Sensor s = this.getSensor(sensorId);
                if (s != null)
                    measure.append(s.getUnitsShortLabel(unitsService.getSensorValueCalculator(), null));
            }
            // State Sensor Units
            else if (isStateSensor(sensorId))
            {
                // get the sensor
                Sensor s = this.getSensor(sensorId);
                // get user format request
                UserStateSensorFormatRequest ufr = (UserStateSensorFormatRequest) unitsService.getUserSensorFormatRequest(s);
                // get the calculation context
                StateSensorCalculationContext cc = (StateSensorCalculationContext) unitsService.getSensorCalculationContext(s);
                if (cc != null)
                {
                    // get the state enums
                    List<StateEnumIndex> enums = cc.getDisplayStateEnumMappings(ufr);
                    if (null != enums && !enums.isEmpty())
                    {
                        for (StateEnumIndex e : enums)
                            measure.append(e.getStateLabelString()).append(',');
                        // Drops the trailing comma. This is reached only when at least one label
                        // was appended, so the buffer is never empty here.
                        measure.deleteCharAt(measure.length() - 1);
                    }
                }
            }
        }
        return measure.toString();
    }

    @Override
    public Collection<Sensor> getSensors(Collection<String> deviceIds)
    {
        Collection<Sensor> sensors = new ArrayList<Sensor>();
        for (String deviceId : deviceIds)
        {
            //Get the sensor ids for the corresponding deviceid
            Collection<String> sensorIds = this.deviceIdToSensorIdMap.get(deviceId);
            if (sensorIds != null)
            {
                //For each of the sensor ids add to the sensor [Array
                for (String sensorId : sensorIds)
                {
                    Sensor s = this.getSensor(sensorId);
                    // Unresolvable ids are logged and skipped.
                    if (s == null)
                    {
                        Logger.getInstance().logError("Sensor is null for id:" + sensorId);
                    }
                    else
                    {
                        sensors.add(s);
                    }
                }
            }
        }
        return sensors;
    }

    @Override
    public String getDeviceId(String sensorId)
    {
        //Iterate through the Device ID to Sensor Ids map and find the device for sensor id
        for (Entry<String, Set<String>> entry : deviceIdToSensorIdMap.entrySet())
        {
            Collection<String> sensorIds = entry.getValue();
            if (sensorIds.contains(sensorId))
            {
                return entry.getKey();
            }
        }

        // Linear scan over every device's id set; "" means the sensor id is indexed under no
        // device.
        return "";
    }

    @Override
    public String getSensorLabel(final String sensorId, final String deviceId)
    {
        String label = "";
        //Get the sensor Label from cached sensor itself
        Sensor sensor = sensorIdToSensors.get(sensorId);
        if (sensor == null)
        {
            SensorInfo info = sensorInfoMap.get(sensorId);
            //If sensor info is not found in cache then request it from the server for the device
            if (info == null)
            {
                if (deviceService == null)
                {
                    deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);
                }
                Device device = deviceService.getDevice(deviceId);
                getSensorInfoFromServer(Arrays.asList(device));
                info = sensorInfoMap.get(sensorId);
            }
            if (info != null)
            {
                label = sensorInfoMap.get(sensorId).getSensorLabel();
            }
        }
        //sensor is cached, get the label directly from the sensor object
        else
        {
            label = sensor.getLabel();
        }
        label = appendCustomProperty (sensorId, label);
        return label;
    }


    @Override
    public String getSensorClasspath(final String sensorId, final String deviceId)
    {
        String classpath = "";
        //Get the sensor classpath from cached sensor itself
        Sensor sensor = sensorIdToSensors.get(sensorId);

        if (sensor == null)
        {
            SensorInfo info = sensorInfoMap.get(sensorId);
            //If sensor info is not found in cache then request it from the server for the device
            if (info == null)
            {
                if (deviceService == null)
                {
                    deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);
                }
                Device device = deviceService.getDevice(deviceId);
                getSensorInfoFromServer(Arrays.asList(device));
                info = sensorInfoMap.get(sensorId);
            }
            if (info != null)
            {
                classpath = sensorInfoMap.get(sensorId).getSensorClasspath();
            }
        }
        //sensor is cached, get the classpath directly from the sensor object
        else
        {
            classpath = sensor.getClassPath();
        }
        return classpath;
    }

    /*
   * Method to get the Sensor label from the Sensor ID
   */

    @Override
    public String getSensorLabel(String sensorId)
    {
        String label = "";
        //Get the sensor Label from cached sensor itself
        Sensor sensor = sensorIdToSensors.get(sensorId);

        if (sensor == null)
        {
            SensorInfo info = sensorInfoMap.get(sensorId);
            //If sensor info is not found in cache then request it from the server for the device
            if (info == null)
            {
                // Without a SensorInfo, the device is found through the id index; no fetch happens
                // when that lookup yields no device.
                String deviceId = getDeviceId(sensorId);
                if (deviceService == null)
                {
                    deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);
                }
                Device device = deviceService.getDevice(deviceId);
                if (device != null)
                {
                    getSensorInfoFromServer(Arrays.asList(device));
                    info = sensorInfoMap.get(sensorId);
                }
            }
            if (info != null)
            {
                label = sensorInfoMap.get(sensorId).getSensorLabel();
            }
        }
        //sensor is cached, get the label directly from the sensor object
        else
        {
            label = sensor.getLabel();
        }
        label = appendCustomProperty (sensorId, label);
        return label;
    }

    private String appendCustomProperty(String sensorId, String label)
    {
        ISensorHelperService shs = PlatformUI
            .getWorkbench().getService(ISensorHelperService.class);
        // The helper service may extend the label with a custom property for this sensor.
        return shs.appendCustomProperty(sensorId, label);
    }

    /*
   * Method to get the full Device to Sensor map
   */

    @Override
    public Map<String, Set<String>> getDeviceIdToSensorIdMap()
    {
        // Read-only view of the live map. The inner id sets are the live, mutable ones.
        return Collections.unmodifiableMap(this.deviceIdToSensorIdMap);
    }

    /*
   * Method to check if a sensor is numeric
   */

    @Override
    public boolean isNumericSensor(String sensorId)
    {
        IFilter typefilter = getSensorTypeFilter(sensorId);
        return SensorTypeFilter.getNumeric().contains(typefilter);
    }

    /*
    * Method to check if a sensor is state type sensor
    */

    @Override
    public boolean isStateSensor(String sensorId)
    {
        IFilter typefilter = getSensorTypeFilter(sensorId);
        return SensorTypeFilter.getState().contains(typefilter);
    }

    /*
   * Method to get the Increment value from the Sensor Id
   */

    @Override
    public Double getSensorIncrement(String sensorId)
    {
        // Unknown sensors report 0.0, unlike the 0.1 default applied when the info is built.
        Double increment = 0.0;
        SensorInfo sensorInfo = sensorInfoMap.get(sensorId);
        if (sensorInfo != null) increment = sensorInfo.getIncrement();
        return increment;
    }

    @Override
    public Collection<Sensor> getSensorsFromIds(Collection<String> sensorIds, Set<String> classpaths)
    {
        List<Sensor> sensors = this.getSensorsFromIds(sensorIds);
        // An empty classpath set means no filtering. Otherwise the filter's classpath is compared,
        // not the sensor's raw classpath.
        if (classpaths.isEmpty()) return sensors;
        Collection<Sensor> filteredSensor = new ArrayList<>();
        for (Sensor sensor : sensors)
        {
            SensorTypeFilter.IFilter sensorType = getSensorTypeFilter(sensor);
            // If sensor fulfills one of the classpaths then add to filteredsensor
            if (sensorType != null && classpaths.contains(sensorType.getClassPath()))
            {
                filteredSensor.add(sensor);
            }
        }
        return filteredSensor;
    }

    /*
   * Method to filter Ids
   */

    @Override
    public void filterIds(String filter, Collection<String> sensorIds)
    {
        // Removes in place every id that ends with the filter text. The collection must support
        // iterator removal.
        final Iterator<String> iterator = sensorIds.iterator();
        while (iterator.hasNext())
        {
            String id = iterator.next();
            if (id.endsWith(filter))
            {
                iterator.remove();
            }
        }
    }

    /*
   * Method to filter Ids from the sensors and return the Ids filered out
   */

    @Override
    public Collection<Sensor> filterIdsFromSensors(String filter, Collection<Sensor> sensors)
    {
        // Matching sensors are removed from the given collection and returned, in iteration order.
        Collection<Sensor> removed = new ArrayList<Sensor>();
        final Iterator<Sensor> iterator = sensors.iterator();
        while (iterator.hasNext())
        {
            Sensor s = iterator.next();
            if (s.getId().endsWith(filter))
            {
                removed.add(s);
                iterator.remove();
            }
        }
        return removed;
    }

    @Override
    public String getCompVal(final String sensorId)
    {
        // Requires a SensorInfo for the id; check with isSensorInfoAvailable first.
        return sensorInfoMap.get(sensorId).getCompVal();
    }

    @Override
    public boolean isSensorInfoAvailable(final String sensorId)
    {
        return sensorInfoMap.get(sensorId) != null;
    }

    @Override
    public Sensor getSensorFromNbSensor(NbSensor nbsensor)
    {
        return  getSensor(nbsensor.getGuid());
    }

    /*
     * Method to attach a Sensor format to all nbsensor that have same format
     * and replace duplicates with a single instance.
     */

    private void reduceSensor(Sensor se)
    {
        // Each getRef here is paired with a deleteRef in sensorDeleted over the same four value
        // types. Adding a type here without adding it there leaves references counted in the
        // caches.
        SensorFormat newfmt = se.getFormat();
        SensorFormat fmt = sensorFormats.getRef(newfmt);
        se.setFormat(fmt);


        for (Entry<String, nbVarValue> e : se.entrySet())
        {
            nbVarValue val = e.getValue();
            if (val instanceof nbVarNLSStringImpl)
            {
                nbVarNLSStringImpl nlsstr = (nbVarNLSStringImpl) val;
                String str = nlsstr.getValue();
                if (str != null)
                {
                    str = strings.getRef(str);
                    nlsstr.setValue(str);
                }
            }
            else if (val instanceof nbVarStringImpl)
            {
                nbVarStringImpl varstr = (nbVarStringImpl) val;
                String str = varstr.getValue();
                if (str != null)
                {
                    str = strings.getRef(str);
                    varstr.setValue(str);
                }
            }
            else if (val instanceof nbVarVarID)
            {
                nbVarVarID varid = (nbVarVarID) val;
                String str = varid.getValue();
                if (str != null)
                {
                    str = strings.getRef(str);
                    varid.setValue(str);
                }
            }
            else if (val instanceof nbVarStringListImpl)
            {
                nbVarStringListImpl list = (nbVarStringListImpl) val;
                for (int i = 0; i < list.size(); i++)
                {
                    nbVarString varstr = list.get(i);
                    String str = varstr.getValue();

                    if (str != null)
                    {
                        str = strings.getRef(str);
                        varstr.setValue(str);
                    }
                }
            }

        }

    }

    private void sensorDeleted(Sensor se)
    {
        sensorFormats.deleteRef(se.getFormat());
        for (Entry<String, nbVarValue> e : se.entrySet())
        {
            nbVarValue val = e.getValue();
            if (val instanceof nbVarNLSStringImpl)
            {
                nbVarNLSStringImpl nlsstr = (nbVarNLSStringImpl) val;
                String str = nlsstr.getValue();
                if (str != null)
                {
                    strings.deleteRef(str);
                }
            }
            else if (val instanceof nbVarStringImpl)
            {
                nbVarStringImpl varstr = (nbVarStringImpl) val;
                String str = varstr.getValue();
                if (str != null)
                {
                    strings.deleteRef(str);
                }
            }
            else if (val instanceof nbVarVarID)
            {
                nbVarVarID varid = (nbVarVarID) val;
                String str = varid.getValue();
                if (str != null)
                {
                    strings.deleteRef(str);
                }
            }
            else if (val instanceof nbVarStringListImpl)
            {
                nbVarStringListImpl list = (nbVarStringListImpl) val;
                for (int i = 0; i < list.size(); i++)
                {
                    nbVarString varstr = list.get(i);
                    String str = varstr.getValue();

                    if (str != null)
                    {
                        strings.deleteRef(str);
                    }
                }
            }
        }

    }

    /**
     * Checks for the same units types in the supplied sensor Ids.
     *
     * @param sensorIds collection of sensor ids
     * @return true if there is only one kind of units type, false if there are multiple
     * unit types.
     */
    @Override
    public boolean areSameUnits(Collection<String> sensorIds)
    {
        IUnitsService us = PlatformUI.getWorkbench().getService(IUnitsService.class);
        Set<String> units = new HashSet<>();
        for (String id : sensorIds)
        {
            String unit = this.getUnits(id, us);
            units.add(unit);
        }
        // Empty input gives false. Sensors without units all map to "" and count as one kind.
        return units.size() == 1;
    }

    @Override
    public boolean containsStateSensors(Collection<String> sensorIds)
    {
        for (String id : sensorIds)
        {
            if (isStateSensor(id)) return true;
        }
        return false;
    }
}
