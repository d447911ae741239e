/*
 * Stand-in for the services that the client application's other plug-ins hand to the workbench:
 * the site's devices, their units and state labels, severities, locations and custom properties.
 * The host creates one and installs it before login.
 */
package com.obmenix.isxc.host;

import com.obmenix.isxc.customproperties.model.services.ICustomPropertyService;
import com.obmenix.isxc.device.model.device.IDeviceHelperService;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.device.ISeverityHelperService;
import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.Pod;
import com.obmenix.varlib.model.sensors.NumSensorCalculationContext;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorCalculationContext;
import com.obmenix.varlib.model.sensors.SensorValueCalculator;
import com.obmenix.varlib.model.sensors.StateSensorCalculationContext;
import com.obmenix.varlib.model.sensors.UserStateSensorFormatRequest;
import com.obmenix.botzware.impl.nbVarStringListImpl;
import com.obmenix.botzware.interfaces.nbVarVarID;
import com.netbotz.model.customprops.CustomProperty;
import com.netbotz.model.customprops.CustomPropertyKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.Workbench;

public class SiteServices implements IDeviceService, IUnitsService, IDeviceHelperService, ISeverityHelperService,
		ICustomPropertyService {

	private static final String[] SEVERITIES = { "Normal", "Information", "Warning", "Error", "Critical", "Failure" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

	/** Short labels of the units the site knows, by units var id. */
	private static final Map<String, String> UNITS_LABELS = Map.of("nbUnitsDegC", "°C", "nbUnitsDegF", "°F", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"nbUnitsPctRH", "%RH", "nbUnitsWatts", "W", "nbUnitsVolts", "V", "nbUnitsAmps", "A"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$

	private final Map<String, Device> devices = new ConcurrentHashMap<>();
	private final Map<String, Bot> parents = new ConcurrentHashMap<>();
	private final Map<String, String> locations = new ConcurrentHashMap<>();
	private final Map<String, List<String>> userStateLabels = new ConcurrentHashMap<>();
	private final Set<CustomPropertyKey> propertyKeys = Collections.synchronizedSet(new LinkedHashSet<>());
	private final Map<String, Map<String, CustomProperty>> properties = new ConcurrentHashMap<>();

	/**
	 * Hands these services to the workbench under each of their interfaces.
	 */
	public void install() {
		Workbench workbench = (Workbench) PlatformUI.getWorkbench();
		workbench.addService(IDeviceService.class, this);
		workbench.addService(IUnitsService.class, this);
		workbench.addService(IDeviceHelperService.class, this);
		workbench.addService(ISeverityHelperService.class, this);
		workbench.addService(ICustomPropertyService.class, this);
	}

	/**
	 * Adds a device of the site; a pod attached to a bot names it as its parent.
	 */
	public void addDevice(Device device, Bot parent, String location) {
		devices.put(device.getId(), device);
		if (parent != null)
			parents.put(device.getId(), parent);
		if (location != null)
			locations.put(device.getId(), location);
	}

	/**
	 * The user's own labels for the states of a sensor.
	 */
	public void setUserStateLabels(String sensorId, List<String> labels) {
		userStateLabels.put(sensorId, labels);
	}

	public void setCustomProperty(String sensorId, CustomPropertyKey key, String value) {
		propertyKeys.add(key);
		properties.computeIfAbsent(sensorId, id -> new ConcurrentHashMap<>()).put(String.valueOf(key.getId()),
				new CustomProperty(value));
	}

	@Override
	public Device getDevice(String id) {
		return id == null ? null : devices.get(id);
	}

	@Override
	public Map<String, Device> getDeviceMap() {
		return new LinkedHashMap<>(devices);
	}

	@Override
	public SensorCalculationContext getSensorCalculationContext(Sensor sensor, boolean display) {
		if (sensor != null && sensor.get(Sensor.STATES) instanceof nbVarStringListImpl) {
			nbVarStringListImpl states = (nbVarStringListImpl) sensor.get(Sensor.STATES);
			List<String> labels = new ArrayList<>();
			for (int i = 0; i < states.size(); i++)
				labels.add(states.get(i).getValue());
			return new StateSensorCalculationContext(labels);
		}
		if (sensor != null && sensor.get(Sensor.UNITS) instanceof nbVarVarID) {
			String units = ((nbVarVarID) sensor.get(Sensor.UNITS)).getValue();
			// This site shows every value in the units it is measured in.
			return new NumSensorCalculationContext(units, units);
		}
		return null;
	}

	@Override
	public SensorCalculationContext getSensorCalculationContext(Sensor sensor) {
		return getSensorCalculationContext(sensor, true);
	}

	@Override
	public SensorValueCalculator getSensorValueCalculator() {
		return UNITS_LABELS::get;
	}

	@Override
	public UserStateSensorFormatRequest getUserSensorFormatRequest(Sensor sensor) {
		List<String> labels = sensor == null ? null : userStateLabels.get(sensor.getId());
		return labels == null ? null : new UserStateSensorFormatRequest(labels);
	}

	@Override
	public String getLabel(Device device) {
		return device == null ? null : device.getLabel();
	}

	/**
	 * A bot's own address; a pod is reached through its bot.
	 */
	@Override
	public String getHostname(Device device) {
		Device reached = device == null ? null : parents.get(device.getId());
		if (reached == null)
			reached = device;
		return reached instanceof Bot ? ((Bot) reached).getHost().getAddress() : null;
	}

	@Override
	public String getLocation(Device device) {
		return device == null ? null : locations.get(device.getId());
	}

	/**
	 * A pod that no bot carries exists only on the server.
	 */
	@Override
	public boolean isVirtualDevice(Pod pod) {
		return !pod.isIpAppliance() && !parents.containsKey(pod.getId());
	}

	@Override
	public String getText(int severity) {
		return severity >= 0 && severity < SEVERITIES.length ? SEVERITIES[severity] : null;
	}

	@Override
	public Set<CustomPropertyKey> getCustomPropertyKeys() {
		return new LinkedHashSet<>(propertyKeys);
	}

	@Override
	public CustomProperty getCustomProperty(String sensorId, String keyId) {
		return properties.getOrDefault(sensorId, new HashMap<>()).get(keyId);
	}
}
