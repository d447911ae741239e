/*
 * The start: does the host's part and no more. It starts the stand-in server with a small site (a
 * bot with two pods), hands the host's services to the workbench, logs in, prints each device's
 * sensors through the plug-in's services, logs out and stops the server.
 */
package com.obmenix.isxc.example;

import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.isxc.host.SiteServices;
import com.obmenix.isxc.login.Login;
import com.obmenix.isxc.sensors.model.compositesensors.ICompositeSensorService;
import com.obmenix.isxc.sensors.model.sensors.IDeviceSensorService;
import com.obmenix.isxc.sensors.model.sensors.ISensorHelperService;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.isxc.util.Host;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.Pod;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.botzware.impl.nbVarDoubleImpl;
import com.obmenix.botzware.impl.nbVarStringListImpl;
import com.obmenix.botzware.impl.nbVarVarIDImpl;
import com.netbotz.model.customsensor.CompositeSensorConfiguration;
import com.netbotz.model.customsensor.CompositeSensorType;
import com.netbotz.parser.variable.sensor.NbSensor;
import com.netbotz.server.SiteServer;

import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.ui.PlatformUI;

public final class SensorModelExample {

	private SensorModelExample() {
	}

	public static void main(String[] args) throws Exception {
		SiteServer server = new SiteServer().start();
		SiteServices site = new SiteServices();
		Bot bot = new Bot("bot1", "Rack Monitor 1", new Host("rack-monitor-1.example", 80), "B1"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		Pod pod1 = new Pod("pod1", "Sensor Pod A", false); //$NON-NLS-1$ //$NON-NLS-2$
		Pod pod2 = new Pod("pod2", "Sensor Pod B", false); //$NON-NLS-1$ //$NON-NLS-2$
		site.addDevice(bot, null, "Server room"); //$NON-NLS-1$
		site.addDevice(pod1, bot, "Server room, rack 1"); //$NON-NLS-1$
		site.addDevice(pod2, bot, "Server room, rack 2"); //$NON-NLS-1$
		server.addDevice(bot.getId());
		server.putSensor(numeric("bot1_temp", "bot1", "/nbSensor/nbNumSensor/nbTempSensor", "Temperature", "nbUnitsDegC")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		server.putSensor(numeric("pod1_temp", "pod1", "/nbSensor/nbNumSensor/nbTempSensor", "Inlet Temperature", "nbUnitsDegC")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		server.putSensor(numeric("pod1_hum", "pod1", "/nbSensor/nbNumSensor/nbHumidSensor", "Humidity", "nbUnitsPctRH")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		server.putSensor(numeric("pod2_temp", "pod2", "/nbSensor/nbNumSensor/nbTempSensor", "Outlet Temperature", "nbUnitsDegC")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		server.putSensor(state("pod2_door", "pod2", "/nbSensor/nbStateSensor/nbBoolSensor/nbDoorSensor", "Front Door", "Closed", "Open")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		server.putSensor(state("bot1_relay", "bot1", "/nbSensor/nbStateSensor/nbSwitch/nbRelayOutSensor", "Fan Relay", "Off", "On")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		server.addSwitchSensor("bot1", "B1", new NbSensor("relay1", "bot1_relay", "Fan Relay", "0", "Relay 1", true, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
				new String[] { "Off", "On" }, 0)); //$NON-NLS-1$ //$NON-NLS-2$
		CompositeSensorConfiguration rackTemperature = new CompositeSensorConfiguration();
		rackTemperature.setLabel("Average Rack Temperature"); //$NON-NLS-1$
		rackTemperature.setSensorIds(Set.of("pod1_temp", "pod2_temp")); //$NON-NLS-1$ //$NON-NLS-2$
		rackTemperature.setCompositeSensorType(CompositeSensorType.AVERAGE);
		rackTemperature.setSensorType("/nbSensor/nbNumSensor/nbTempSensor"); //$NON-NLS-1$
		server.addCustomSensorConfiguration(rackTemperature);

		site.install();
		Login.login(server.getHost());

		ISensorService sensors = PlatformUI.getWorkbench().getService(ISensorService.class);
		IDeviceSensorService deviceSensors = PlatformUI.getWorkbench().getService(IDeviceSensorService.class);
		ISensorHelperService helper = PlatformUI.getWorkbench().getService(ISensorHelperService.class);
		IUnitsService units = PlatformUI.getWorkbench().getService(IUnitsService.class);
		for (Device device : new Device[] { bot, pod1, pod2 }) {
			System.out.println(device.getLabel() + ":"); //$NON-NLS-1$
			for (Sensor sensor : deviceSensors.getSensors(device)) {
				System.out.println("  " + helper.getSensorName(sensor) + " | " //$NON-NLS-1$ //$NON-NLS-2$
						+ sensors.getSensorTypeFilter(sensor).getLabel() + " | " //$NON-NLS-1$
						+ sensors.getUnits(sensor.getId(), units) + " | " + helper.getSensorLocation(sensor)); //$NON-NLS-1$
			}
		}
		ICompositeSensorService composites = PlatformUI.getWorkbench().getService(ICompositeSensorService.class);
		for (CompositeSensorConfiguration composite : composites.getCompositeSensors()) {
			System.out.println("Composite: " + composite.getLabel() + " | " //$NON-NLS-1$ //$NON-NLS-2$
					+ composites.getCompositeTypeName(composite.getCompositeSensorType()) + " of " //$NON-NLS-1$
					+ composite.getSensorIds().stream().map(sensors::getSensorLabel).sorted().collect(Collectors.joining(", "))); //$NON-NLS-1$
		}
		Login.logout();
		server.stop();
	}

	/**
	 * A numeric sensor in the given units, stepping by 0.5.
	 */
	public static Sensor numeric(String id, String deviceId, String classPath, String label, String units) {
		Sensor sensor = new Sensor(id, deviceId, classPath, label);
		sensor.put(Sensor.UNITS, new nbVarVarIDImpl(units));
		sensor.put("nbValInc", new nbVarDoubleImpl(0.5)); //$NON-NLS-1$
		return sensor;
	}

	/**
	 * A state sensor with the given state labels.
	 */
	public static Sensor state(String id, String deviceId, String classPath, String label, String... states) {
		Sensor sensor = new Sensor(id, deviceId, classPath, label);
		sensor.put(Sensor.STATES, new nbVarStringListImpl(states));
		return sensor;
	}
}
