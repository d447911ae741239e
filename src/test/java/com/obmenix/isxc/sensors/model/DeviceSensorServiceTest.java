/*
 * Checks the device sensor service, which resolves sensors, sensor ids, sensor types and sensor
 * sets for given devices. It answers either from the model loaded at login or straight from the
 * server through the Direct methods. One service instance, fetched after TestSite.start(), is
 * shared by all tests. The tests depend on the TestSite fixture devices: pod1 with three sensors,
 * bot with bot1_temp, relayBot, pod2, ipPod and emptyPod. One test logs out to show that lookups
 * still reach the server, then logs back in. Others change the server's sensors and the bot's
 * relay switches.
 */
package com.obmenix.isxc.sensors.model;

import static com.obmenix.isxc.example.SensorModelExample.numeric;
import static com.obmenix.isxc.sensors.model.SensorServiceTest.ids;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obmenix.isxc.login.Login;
import com.obmenix.isxc.sensors.model.sensors.IDeviceSensorService;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter.Filter;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.Pod;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorSet;
import com.obmenix.varlib.model.sensors.SensorType;
import com.netbotz.parser.VariableSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J10 to J13: IDeviceSensorService, as the workbench serves it after login. */
class DeviceSensorServiceTest {

	private static IDeviceSensorService devices;
	/**
	 * One-element mutable type lists used as filters. TEMPERATURES holds the base temperature
	 * classpath, yet it is expected to match pod1_temp, whose classpath is that base plus
	 * "/nbTempSensorV2".
	 */
	private static final List<SensorType> TEMPERATURES = new ArrayList<>(List.of(new SensorType(TestSite.TEMP)));
	/**
	 * No fixture device has an airflow sensor, so this list drives the empty-result checks.
	 */
	private static final List<SensorType> AIRFLOWS = new ArrayList<>(List.of(new SensorType(Filter.AIRFLOW.getClassPath())));
	private static final List<SensorType> RELAYS = new ArrayList<>(List.of(new SensorType(TestSite.RELAY)));

	@BeforeAll
	static void login() throws Exception {
		TestSite.start();
		devices = PlatformUI.getWorkbench().getService(IDeviceSensorService.class);
	}

	/**
	 * Turns the ids into a set so the assertions ignore order.
	 */
	private static Set<String> idSet(Collection<Sensor> sensors) {
		return new HashSet<>(ids(sensors));
	}

	@Test
	void sensorsOfDevicesFromTheLoadedService() {
		List<Device> pod1AndBot = List.of(TestSite.pod1, TestSite.bot);
		assertEquals(Set.of("pod1_temp", "pod1_hum", "pod1_door"), idSet(devices.getSensors(TestSite.pod1)));
		// Three pod1 sensors plus bot1_temp give 4. An empty id list with INCLUDE_BOT is expected
		// to apply no id restriction.
		assertEquals(4, devices.getSensors(pod1AndBot).size());
		assertEquals(4, devices.getSensors(pod1AndBot, List.of(), ISensorService.INCLUDE_BOT).size());
		// Only listed ids that exist come back; the unknown pod1_ghost is dropped rather than
		// causing a failure.
		assertEquals(Set.of("pod1_door"), idSet(devices.getSensors(pod1AndBot, List.of("pod1_door", "pod1_ghost"), false)));
		// Type and id filters combine: pod1_door is listed but is not a temperature sensor, so
		// only pod1_temp is left.
		assertEquals(Set.of("pod1_temp"), idSet(devices.getSensors(pod1AndBot, TEMPERATURES, List.of("pod1_temp", "pod1_door"))));
		assertEquals(Set.of("pod1_temp", "bot1_temp"), idSet(devices.getSensors(pod1AndBot, TEMPERATURES)));
		assertEquals(Set.of("pod1_temp", "bot1_temp"), new HashSet<>(devices.getSensorIds(pod1AndBot, TEMPERATURES)));
		assertEquals(4, devices.getSensorIds(pod1AndBot).size());
		// No matching type gives an empty collection, not null, even when an id list is also
		// given.
		assertTrue(devices.getSensors(List.of(TestSite.pod1), AIRFLOWS).isEmpty());
		assertTrue(devices.getSensors(List.of(TestSite.pod1), AIRFLOWS, List.of("pod1_temp")).isEmpty());
		assertTrue(devices.getSensorIds(List.of(TestSite.pod1), AIRFLOWS).isEmpty());
		assertEquals(Set.of("bot2_relay"), idSet(devices.getSensors(List.of(TestSite.relayBot), RELAYS)));
		assertTrue(devices.getSensors(TestSite.emptyPod).isEmpty());
		assertTrue(devices.getSensors(List.<Device>of(TestSite.emptyPod)).isEmpty());
	}

	@Test
	void sensorsOfDevicesStraightFromTheServer() throws Exception {
		List<Device> pod1AndBot = List.of(TestSite.pod1, TestSite.bot);
		// The Direct variants ask the server and are expected to agree with the loaded model.
		assertEquals(4, devices.getSensorsDirect(pod1AndBot).size());
		assertEquals(Set.of("pod1_temp", "bot1_temp"), idSet(devices.getSensorsDirect(pod1AndBot, TEMPERATURES)));
		assertEquals(Set.of("bot1_temp"), idSet(devices.getSensorsDirect(pod1AndBot, TEMPERATURES, List.of("bot1_temp", "pod1_door"))));
		// The result with true as the last argument has a null label, so only the ids are filled
		// in.
		Collection<Sensor> idsOnly = devices.getSensorsDirect(pod1AndBot, List.of("pod1_door"), true);
		assertEquals(Set.of("pod1_door"), idSet(idsOnly));
		assertNull(idsOnly.iterator().next().getLabel());
		// After logout the model is gone, yet these calls still return the devices' sensors, so
		// they must fetch from the server when nothing is loaded.
		Login.logout();
		try {
			assertEquals(Set.of("pod2_power", "pod2_odd"), idSet(devices.getSensors(List.<Device>of(TestSite.pod2))));
			assertEquals(Set.of("bot1_temp"), idSet(devices.getSensors(List.of(TestSite.bot), TEMPERATURES, List.of("bot1_temp"))));
			assertEquals(Set.of("bot2_relay"), idSet(devices.getSensors(List.of(TestSite.relayBot), RELAYS)));
		} finally {
			// Logs back in even after a failure, so the other tests run against a logged-in
			// service.
			Login.login(TestSite.server.getHost());
		}
	}

	@Test
	void aServerThatAnswersWithAnErrorGivesNoResult() {
		// The server does not know this pod; each call is expected to return null rather than an
		// empty collection.
		List<Device> unknown = List.of(new Pod("podTheServerLacks", "Lost", false));
		assertNull(devices.getSensorsDirect(unknown));
		assertNull(devices.getSensorTypes(unknown));
		assertNull(devices.getSensorSets(unknown));
	}

	@Test
	void sensorTypesAndSetsOfDevices() {
		Collection<SensorType> types = devices.getSensorTypes(List.of(TestSite.pod1, TestSite.bot));
		// Types are distinct classpaths: pod1_temp's subtype and bot1_temp's base temperature type
		// count separately, giving 4 with humidity and door.
		assertEquals(Set.of(new SensorType(TestSite.TEMP + "/nbTempSensorV2"), new SensorType(TestSite.HUMIDITY),
				new SensorType(TestSite.DOOR), new SensorType(TestSite.TEMP)), new HashSet<>(types));
		assertEquals(4, types.size());
		// Sets follow the order of the devices passed, and a device with no sensors still gets a
		// set, with an empty id list.
		List<SensorSet> sets = devices.getSensorSets(List.of(TestSite.pod2, TestSite.emptyPod));
		assertEquals(List.of("pod2", "emptyPod"), List.of(sets.get(0).getDeviceId(), sets.get(1).getDeviceId()));
		assertEquals(List.of("pod2_power", "pod2_odd"), sets.get(0).getSensorIds());
		assertTrue(sets.get(1).getSensorIds().isEmpty());
	}

	@Test
	void unpluggedSensorsAreDeleted() throws Exception {
		ISensorService sensors = PlatformUI.getWorkbench().getService(ISensorService.class);
		TestSite.server.putSensor(numeric("ipPod_plug1", "ipPod", TestSite.TEMP, "Plug 1", "nbUnitsDegC"));
		TestSite.server.putSensor(numeric("ipPod_plug2", "ipPod", TestSite.TEMP, "Plug 2", "nbUnitsDegC"));
		// bot1_temp is listed, but bot1 is not among the device ids and its label is still
		// readable afterwards, so only sensors of listed devices are deleted; ipPod_plug2 is not
		// listed and stays.
		devices.deleteUnpluggedSensor(List.of("ipPod_plug1", "bot1_temp"), List.of("ipPod"));
		// Both the cached model and a direct server read must reflect the deletion.
		assertEquals(Set.of("ipPod_temp", "ipPod_plug2"), new HashSet<>(sensors.getSensorIds("ipPod", ISensorService.INCLUDE_BOT)));
		assertEquals(Set.of("ipPod_temp", "ipPod_plug2"), idSet(devices.getSensorsDirect(List.of(TestSite.ipPod))));
		assertEquals("Bot Temp", sensors.getSensorLabel("bot1_temp"));
		// Removing the second added sensor leaves ipPod with only ipPod_temp, as before the test.
		devices.deleteUnpluggedSensor(List.of("ipPod_plug2"), List.of("ipPod"));
		assertEquals(Set.of("ipPod_temp"), new HashSet<>(sensors.getSensorIds("ipPod", ISensorService.INCLUDE_BOT)));
	}

	@Test
	void relaySwitchesOfABotToggleBothWays() {
		VariableSet switches = devices.getNbSwitchSensors(TestSite.bot);
		// The bot's switches come back as relay1 then relay2, with values 0 and 1.
		assertEquals(List.of("relay1", "relay2"), List.of(switches.get(0).getId(), switches.get(1).getId()));
		assertEquals(List.of(0, 1), values(switches));
		// Each setSwitchState call flips the value, 0 to 1 and 1 to 0. The set is fetched again to
		// see the new values.
		devices.setSwitchState(switches.get(0), TestSite.bot);
		devices.setSwitchState(switches.get(1), TestSite.bot);
		switches = devices.getNbSwitchSensors(TestSite.bot);
		assertEquals(List.of(1, 0), values(switches));
		devices.setSwitchState(switches.get(0), TestSite.bot);
		assertEquals(List.of(0, 0), values(devices.getNbSwitchSensors(TestSite.bot)));
		// A bot without switches yields null, not an empty set.
		assertNull(devices.getNbSwitchSensors(new Bot("botWithoutSwitches", "Bare", TestSite.bot.getHost(), "B9")));
	}

	/**
	 * Reads each switch value as an int, in the set's order.
	 */
	private static List<Integer> values(VariableSet switches) {
		List<Integer> values = new ArrayList<>();
		switches.forEach(s -> values.add(s.getValue().intValue()));
		return values;
	}
}
