package com.obmenix.isxc.sensors.model;

import static com.obmenix.isxc.example.SensorModelExample.numeric;
import static com.obmenix.isxc.example.SensorModelExample.state;

import com.obmenix.isxc.host.SiteServices;
import com.obmenix.isxc.login.Login;
import com.obmenix.isxc.sensors.model.internal.sensor.SensorHelperService;
import com.obmenix.isxc.util.Host;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.Pod;
import com.obmenix.varlib.model.sensors.Sensor;
import com.netbotz.model.customprops.CustomPropertyKey;
import com.netbotz.model.customsensor.CompositeSensorConfiguration;
import com.netbotz.model.customsensor.CompositeSensorType;
import com.netbotz.parser.variable.sensor.NbSensor;
import com.netbotz.server.SiteServer;

import java.io.IOException;
import java.util.Set;

import org.eclipse.ui.PlatformUI;

/**
 * The site that the tests share: started, filled and logged in to once for all test classes. Tests
 * that change it use sensors of their own.
 */
public final class TestSite {

	public static final String TEMP = "/nbSensor/nbNumSensor/nbTempSensor";
	public static final String HUMIDITY = "/nbSensor/nbNumSensor/nbHumidSensor";
	public static final String DOOR = "/nbSensor/nbStateSensor/nbBoolSensor/nbDoorSensor";
	/** A type that no filter names: the model files it under the generic state classpath. */
	public static final String RELAY = "/nbSensor/nbStateSensor/nbSwitch/nbRelayOutSensor";
	/** Pods with one temperature sensor each, so that the model loads in three batches. */
	public static final int BULK_PODS = 250;

	public static SiteServer server;
	public static SiteServices site;
	public static Bot bot;
	/** A relay output and a temperature sensor. */
	public static Bot relayBot;
	/** Attached to the bot: temperature (a sub-type), humidity, door. */
	public static Pod pod1;
	/** Attached to the bot, in maintenance: power and an unknown numeric type. */
	public static Pod pod2;
	public static Pod ipPod;
	/** Known to the server, with no sensors. */
	public static Pod emptyPod;

	private TestSite() {
	}

	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		server = new SiteServer().start();
		site = new SiteServices();
		bot = new Bot("bot1", "Bot One", new Host("bot-one.example", 80), "B1");
		bot.setContact(true, 86_400_000L, 0L);
		pod1 = new Pod("pod1", "Pod One", false);
		pod2 = new Pod("pod2", "Pod Two", false);
		pod2.setMaintenanceMode(true);
		pod2.setSeverity(2);
		ipPod = new Pod("ipPod", "IP Pod", true);
		emptyPod = new Pod("emptyPod", "Empty Pod", false);
		relayBot = new Bot("bot2", "Bot Two", new Host("bot-two.example", 80), "B2");
		add(bot, null, "Room 1");
		add(relayBot, null, "Room 2");
		add(pod1, bot, "Rack 1");
		add(pod2, bot, "Rack 2");
		add(ipPod, null, "Lab");
		add(emptyPod, null, null);
		server.putSensor(numeric("bot1_temp", "bot1", TEMP, "Bot Temp", "nbUnitsDegC"));
		server.putSensor(state("bot2_relay", "bot2", RELAY, "Relay", "Off", "On"));
		server.putSensor(numeric("bot2_temp", "bot2", TEMP, "Bot Two Temp", "nbUnitsDegC"));
		server.putSensor(numeric("pod1_temp", "pod1", TEMP + "/nbTempSensorV2", "Inlet", "nbUnitsDegC"));
		Sensor humidity = numeric("pod1_hum", "pod1", HUMIDITY, "Humidity", "nbUnitsPctRH");
		humidity.setPortLabel("A1");
		humidity.setGenericLocation("Top of rack");
		server.putSensor(humidity);
		server.putSensor(state("pod1_door", "pod1", DOOR, "Door", "Closed", "Open"));
		server.putSensor(numeric("pod2_power", "pod2", "/nbSensor/nbNumSensor/nbPowerSensor", "Power", "nbUnitsWatts"));
		server.putSensor(new Sensor("pod2_odd", "pod2", "/nbSensor/nbNumSensor/fooSensor", "Odd"));
		server.putSensor(numeric("ipPod_temp", "ipPod", TEMP, "Lab Temp", "nbUnitsDegF"));
		for (int i = 0; i < BULK_PODS; i++) {
			add(new Pod("bulk" + i, "Bulk " + i, false), bot, null);
			server.putSensor(numeric("bulk" + i + "_temp", "bulk" + i, TEMP, "Bulk Temp " + i, "nbUnitsDegC"));
		}
		server.addSwitchSensor("bot1", "B1", new NbSensor("relay1", "bot1_temp", "Fan", "0", "R1", true, new String[] { "Off", "On" }, 0));
		server.addSwitchSensor("bot1", "B1", new NbSensor("relay2", "pod1_temp", "Pump", "1", "R2", true, new String[] { "Off", "On" }, 1));
		CompositeSensorConfiguration rack = new CompositeSensorConfiguration();
		rack.setLabel("Rack Avg");
		rack.setSensorIds(Set.of("pod1_temp", "bot1_temp"));
		rack.setCompositeSensorType(CompositeSensorType.AVERAGE);
		rack.setSensorType(TEMP);
		server.addCustomSensorConfiguration(rack);
		site.setCustomProperty("pod1_hum", new CustomPropertyKey(7, "Rack Position"), "Row 3");
		PlatformUI.getPreferenceStore().setValue(SensorHelperService.APPEND_CUSTOM_PROP, "Rack Position");
		site.install();
		Login.login(server.getHost());
	}

	private static void add(Device device, Bot parent, String location) {
		site.addDevice(device, parent, location);
		server.addDevice(device.getId());
	}
}
