/*
 * Tests the main sensor service, which answers id lookups per device and type and returns sensors
 * from its cache or the server. It also reports labels, classpaths, increments, comparison values
 * and units, maps classpaths to type filters, and reacts to logout, relogin and server sensor
 * events. One service instance, fetched after TestSite.start(), is shared by every test. Tests
 * that add sensors on the server remove them in finally blocks, and tests that log out log back
 * in, so pod1, pod2 and emptyPod stay as the other tests expect. The static ids helper is also
 * used by DeviceSensorServiceTest.
 */
package com.obmenix.isxc.sensors.model;

import static com.obmenix.isxc.example.SensorModelExample.numeric;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.isxc.login.Login;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.isxc.sensors.model.sensors.ISensorServiceListener;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter.Filter;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter.GenericFilter;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilterComparator;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorType;
import com.netbotz.parser.variable.sensor.NbSensor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J3 to J9: ISensorService, as the workbench serves it after login. */
class SensorServiceTest {

	private static ISensorService sensors;

	@BeforeAll
	static void login() throws Exception {
		TestSite.start();
		sensors = PlatformUI.getWorkbench().getService(ISensorService.class);
	}

	@Test
	void sensorIdsOfDevicesAndTheirTypes() {
		// A classpath argument matches subtypes: the base TEMP finds pod1_temp, whose classpath is
		// TEMP + "/nbTempSensorV2".
		assertEquals(Set.of("pod1_temp", "pod1_hum", "pod1_door"), new HashSet<>(sensors.getSensorIds("pod1", ISensorService.INCLUDE_BOT)));
		assertEquals(Set.of("pod1_temp"), new HashSet<>(sensors.getSensorIds("pod1", TestSite.TEMP, ISensorService.INCLUDE_BOT)));
		assertTrue(sensors.getSensorIds("pod1", Filter.AIRFLOW.getClassPath(), ISensorService.INCLUDE_BOT).isEmpty());
		assertEquals(Set.of("bot2_relay"), new HashSet<>(sensors.getSensorIds("bot2", TestSite.RELAY, ISensorService.INCLUDE_BOT)));
		assertEquals(Set.of("pod1_temp", "bot1_temp"), new HashSet<>(sensors.getSensorIds(List.of("pod1", "bot1"), TestSite.TEMP, ISensorService.NO_BOT)));
		assertEquals(4, sensors.getSensorIds(List.of("pod1", "bot1"), ISensorService.NO_BOT).size());
		// Both an empty device and an unknown device give an empty list, not null.
		assertTrue(sensors.getSensorIds("emptyPod", ISensorService.INCLUDE_BOT).isEmpty());
		assertTrue(sensors.getSensorIds("noSuchDevice", ISensorService.INCLUDE_BOT).isEmpty());
		assertEquals("pod1", sensors.getDeviceId("pod1_door"));
		// An unknown sensor gives "" as its device id.
		assertEquals("", sensors.getDeviceId("noSuchSensor"));
		assertEquals(Set.of("pod2_power", "pod2_odd"), sensors.getDeviceIdToSensorIdMap().get("pod2"));
		assertTrue(sensors.isSensorTypeSupported("pod1", TestSite.DOOR));
		assertFalse(sensors.isSensorTypeSupported("bot1", TestSite.DOOR));
		assertTrue(sensors.isSensorTypeSupported("bot2", TestSite.RELAY));
		// The list overload is true when any device supports the type, and false for an empty
		// list.
		assertTrue(sensors.isSensorTypeSupported(List.of(TestSite.bot, TestSite.pod1), TestSite.HUMIDITY));
		assertFalse(sensors.isSensorTypeSupported(List.of(), TestSite.HUMIDITY));
	}

	@Test
	void sensorsComeFromTheCacheOrTheServer() throws Exception {
		Sensor door = sensors.getSensor("pod1_door");
		assertEquals("Door", door.getLabel());
		// The two-argument form returns the same cached instance.
		assertSame(door, sensors.getSensor("pod1_door", "pod1"));
		assertNull(sensors.getSensor("noSuchSensor"));
		// Results keep the input order and skip unknown ids; an empty type set on the next lines
		// applies no type restriction.
		assertEquals(List.of("pod1_door", "bot1_temp"), ids(sensors.getSensorsFromIds(List.of("pod1_door", "noSuchSensor", "bot1_temp"))));
		assertEquals(List.of("bot1_temp"), ids(sensors.getSensorsFromIds(List.of("pod1_door", "bot1_temp"), Set.of(TestSite.TEMP))));
		assertEquals(2, sensors.getSensorsFromIds(List.of("pod1_door", "bot1_temp"), Set.of()).size());
		// This camera sensor exists only on the server, and the temperature type set must still
		// leave it out.
		TestSite.server.putSensor(new Sensor("pod1_cam", "pod1", "/nbSensor/nbCamSensor", "Camera"));
		try {
			assertEquals(List.of("bot1_temp"), ids(sensors.getSensorsFromIds(List.of("pod1_cam", "bot1_temp"), Set.of(TestSite.TEMP))));
		} finally {
			// Removed even on failure, so pod1 keeps its three sensors.
			TestSite.server.removeSensor("pod1", "pod1_cam");
		}
		assertEquals(Set.of("pod2_power", "pod2_odd"), new HashSet<>(ids(sensors.getSensors(List.of("pod2")))));
		// bulk7 is known to the device service but has no sensors until loadSensorsDirectRequest
		// fetches them; emptyPod in the same request adds nothing.
		Device bulk = PlatformUI.getWorkbench().getService(IDeviceService.class).getDevice("bulk7");
		assertTrue(sensors.getSensors(bulk).isEmpty());
		sensors.loadSensorsDirectRequest(List.of(bulk, TestSite.emptyPod));
		assertEquals(List.of("bulk7_temp"), ids(sensors.getSensors(bulk)));
		NbSensor relay = new NbSensor("relay9", "pod1_hum", "Relay", "0", "R9", true, new String[] { "Off", "On" }, 0);
		// The returned sensor's id matches the second constructor argument, not the first.
		assertEquals("pod1_hum", sensors.getSensorFromNbSensor(relay).getId());
	}

	@Test
	void labelsClasspathsIncrementsAndComparisonValues() {
		// The one-argument label carries the " - Row 3" custom-property suffix.
		assertEquals("Humidity - Row 3", sensors.getSensorLabel("pod1_hum"));
		assertEquals("Door", sensors.getSensorLabel("pod1_door", "pod1"));
		assertEquals(TestSite.TEMP + "/nbTempSensorV2", sensors.getSensorClasspath("pod1_temp", "pod1"));
		// Increments come back as 0.5 and 0.1 for these sensors, and 0.0 for an unknown id.
		assertEquals(0.5, sensors.getSensorIncrement("bot1_temp"));
		assertEquals(0.1, sensors.getSensorIncrement("pod2_odd"));
		assertEquals(0.0, sensors.getSensorIncrement("noSuchSensor"));
		// A numeric sensor gives its units key, while a state sensor gives its state labels joined
		// by commas.
		assertEquals("nbUnitsDegC", sensors.getCompVal("bot1_temp"));
		assertEquals("Closed,Open", sensors.getCompVal("pod1_door"));
		assertTrue(sensors.isSensorInfoAvailable("pod1_door"));
		assertFalse(sensors.isSensorInfoAvailable("noSuchSensor"));
		assertEquals("", sensors.getSensorLabel("noSuchSensor"));
	}

	@Test
	void labelAndClasspathFallBackToTheServerForASensorTheModelMissed() throws Exception {
		// Logging out first keeps pod1_missed out of the model. The one-argument lookups then give
		// false and "", while the forms taking the device id ask the server and find it.
		Login.logout();
		try {
			TestSite.server.putSensor(numeric("pod1_missed", "pod1", TestSite.HUMIDITY, "Missed", "nbUnitsPctRH"));
			assertFalse(sensors.isSensorInfoAvailable("pod1_missed"));
			assertEquals("", sensors.getSensorLabel("pod1_missed"));
			assertEquals(TestSite.HUMIDITY, sensors.getSensorClasspath("pod1_missed", "pod1"));
			assertEquals("Missed", sensors.getSensorLabel("pod1_missed", "pod1"));
			assertEquals("pod1", sensors.getDeviceId("pod1_missed"));
		} finally {
			// Logs in before removing, so the model is reloaded and the class keeps a logged-in
			// service.
			Login.login(TestSite.server.getHost());
			TestSite.server.removeSensor("pod1", "pod1_missed");
		}
	}

	@Test
	void logoutDropsTheModelAndALaterLoginHasOnlyWhatTheServerHasThen() throws Exception {
		TestSite.server.putSensor(numeric("emptyPod_gone", "emptyPod", TestSite.TEMP, "Gone", "nbUnitsDegC"));
		// A sensor put on the server while logged in shows up at once in the id lookup.
		assertEquals(Set.of("emptyPod_gone"), new HashSet<>(sensors.getSensorIds("emptyPod", ISensorService.INCLUDE_BOT)));
		Login.logout();
		// These server changes happen while logged out, and after the next login only
		// emptyPod_added is present, so login reloads from the server.
		TestSite.server.removeSensor("emptyPod", "emptyPod_gone");
		TestSite.server.putSensor(numeric("emptyPod_added", "emptyPod", TestSite.TEMP, "Added", "nbUnitsDegC"));
		try {
			// Logout empties the device map and all sensor info.
			assertTrue(sensors.getDeviceIdToSensorIdMap().isEmpty());
			assertFalse(sensors.isSensorInfoAvailable("pod1_door"));
			Login.login(TestSite.server.getHost());
			assertEquals(Set.of("emptyPod_added"), new HashSet<>(sensors.getSensorIds("emptyPod", ISensorService.NO_BOT)));
		} finally {
			Login.login(TestSite.server.getHost());
			TestSite.server.removeSensor("emptyPod", "emptyPod_added");
		}
	}

	@Test
	void typeFiltersOfSensors() {
		assertSame(Filter.TEMPERATURE, sensors.getSensorTypeFilter("pod1_temp"));
		assertSame(Filter.DOOR, sensors.getSensorTypeFilter(sensors.getSensor("pod1_door")));
		// pod2_odd falls to OTHER_NUMERIC. An unknown id, a null sensor and a foreign classpath
		// all give null.
		assertSame(GenericFilter.OTHER_NUMERIC, sensors.getSensorTypeFilter("pod2_odd"));
		assertNull(sensors.getSensorTypeFilter("noSuchSensor"));
		assertNull(sensors.getSensorTypeFilter((Sensor) null));
		assertNull(sensors.getSensorTypeFilterFromClasspath("/elsewhere"));
		assertTrue(sensors.isNumericSensor("pod2_odd"));
		assertFalse(sensors.isNumericSensor("pod1_door"));
		assertTrue(sensors.isStateSensor("pod1_door"));
		// The result is true when any listed id is a state sensor; an unknown id does not count.
		assertTrue(sensors.containsStateSensors(List.of("bot1_temp", "pod1_door")));
		assertFalse(sensors.containsStateSensors(List.of("bot1_temp", "noSuchSensor")));
	}

	@Test
	void specificFiltersComeBeforeGenericOnes() {
		// Specific filters win: a temperature subtype maps to TEMPERATURE, an unmatched state
		// subtype to OTHER_STATE, and a classpath under neither branch to null.
		assertSame(Filter.TEMPERATURE, SensorTypeFilter.getFilter(new SensorType(TestSite.TEMP + "/nbTempSensorV2")));
		assertSame(GenericFilter.OTHER_STATE, SensorTypeFilter.getFilter(new SensorType("/nbSensor/nbStateSensor/nbSwitch")));
		assertNull(SensorTypeFilter.getFilter(new SensorType("/nbSensor/other")));
		assertSame(Filter.HUMIDITY, SensorTypeFilter.getFilter(sensors.getSensor("pod1_hum")));
		assertSame(Filter.POWER_WATTS, sensors.getSensorTypeFilterFromClasspath("/nbSensor/nbNumSensor/nbPowerSensor/x"));
		List<String> classpaths = SensorTypeFilter.getClasspaths();
		// There are 18 classpaths, 13 numeric and 5 state, with OTHER_STATE last at index 17;
		// getAllSensorTypeFilters returns the same count.
		assertEquals(18, classpaths.size());
		assertEquals(GenericFilter.OTHER_STATE.getClassPath(), classpaths.get(17));
		assertEquals(classpaths.size(), SensorTypeFilter.getAllSensorTypeFilters().size());
		assertEquals(13, SensorTypeFilter.getNumeric().size());
		assertEquals(5, SensorTypeFilter.getState().size());
		List<SensorTypeFilter.IFilter> sorted = new ArrayList<>(List.of(Filter.VOLTAGE, Filter.AIRFLOW, GenericFilter.OTHER_STATE, Filter.HUMIDITY));
		// The comparator is expected to order these four as AIRFLOW, HUMIDITY, OTHER_STATE,
		// VOLTAGE.
		sorted.sort(new SensorTypeFilterComparator());
		assertEquals(List.of(Filter.AIRFLOW, Filter.HUMIDITY, GenericFilter.OTHER_STATE, Filter.VOLTAGE), sorted);
	}

	@Test
	void unitsOfSensors() {
		IUnitsService units = PlatformUI.getWorkbench().getService(IUnitsService.class);
		// A units key is turned into its symbol through the units service. State sensors give
		// their state labels. Unknown or null ids give "", and an empty list does not count as
		// same units.
		assertEquals("°C", sensors.getUnits("bot1_temp", units));
		assertEquals("Closed,Open", sensors.getUnits("pod1_door", units));
		assertEquals("", sensors.getUnits("noSuchSensor", units));
		assertEquals("", sensors.getUnits(null, units));
		assertTrue(sensors.areSameUnits(List.of("bot1_temp", "pod1_temp")));
		assertFalse(sensors.areSameUnits(List.of("bot1_temp", "ipPod_temp")));
		assertFalse(sensors.areSameUnits(List.of()));
		// User state labels set on the site replace the state labels, and the originals are put
		// back in finally.
		TestSite.site.setUserStateLabels("pod1_door", List.of("Shut", "Ajar"));
		try {
			assertEquals("Shut,Ajar", sensors.getUnits("pod1_door", units));
		} finally {
			TestSite.site.setUserStateLabels("pod1_door", List.of("Closed", "Open"));
		}
	}

	@Test
	void filtersRemoveIdsEndingWithTheText() {
		List<String> ids = new ArrayList<>(List.of("pod1_temp", "pod1_hum", "bot1_temp"));
		// filterIds removes matching ids in place: ["pod1_temp", "pod1_hum", "bot1_temp"] with
		// "_temp" leaves ["pod1_hum"].
		sensors.filterIds("_temp", ids);
		assertEquals(List.of("pod1_hum"), ids);
		List<Sensor> list = new ArrayList<>(sensors.getSensorsFromIds(List.of("pod1_temp", "pod1_hum", "bot1_temp")));
		// filterIdsFromSensors returns the removed sensors and leaves the rest in the list.
		assertEquals(List.of("pod1_temp", "bot1_temp"), ids(sensors.filterIdsFromSensors("_temp", list)));
		assertEquals(List.of("pod1_hum"), ids(list));
	}

	@Test
	void serverSensorEventsUpdateTheCachesAndReachListeners() throws Exception {
		List<String> seen = new ArrayList<>();
		ISensorServiceListener listener = new ISensorServiceListener() {
			public void sensorsAdded(Collection<Sensor> s) { s.forEach(x -> seen.add("added " + x.getLabel())); }
			public void sensorsUpdated(Collection<Sensor> s) { s.forEach(x -> seen.add("updated " + x.getLabel())); }
			public void sensorsRemoved(Collection<Sensor> s) { s.forEach(x -> seen.add("removed " + x.getLabel())); }
		};
		sensors.addListener(listener);
		// A V3 temperature subtype still maps to TEMPERATURE and is listed under the base TEMP
		// classpath.
		TestSite.server.putSensor(numeric("pod2_new", "pod2", TestSite.TEMP + "/nbTempSensorV3", "New", "nbUnitsDegC"));
		assertSame(Filter.TEMPERATURE, sensors.getSensorTypeFilter("pod2_new"));
		assertTrue(sensors.getSensorIds("pod2", TestSite.TEMP, ISensorService.INCLUDE_BOT).contains("pod2_new"));
		// A second put with the same id counts as an update; the removal then clears the sensor's
		// info and drops it from the id lists.
		TestSite.server.putSensor(numeric("pod2_new", "pod2", TestSite.TEMP, "Renamed", "nbUnitsDegC"));
		assertEquals("Renamed", sensors.getSensorLabel("pod2_new", "pod2"));
		TestSite.server.removeSensor("pod2", "pod2_new");
		assertFalse(sensors.isSensorInfoAvailable("pod2_new"));
		assertFalse(sensors.getSensorIds("pod2", TestSite.TEMP, ISensorService.INCLUDE_BOT).contains("pod2_new"));
		sensors.removeListener(listener);
		// The listener has been removed, so this put and removal add nothing to the list.
		TestSite.server.putSensor(numeric("pod2_new", "pod2", TestSite.TEMP, "Unheard", "nbUnitsDegC"));
		TestSite.server.removeSensor("pod2", "pod2_new");
		assertEquals(List.of("added New", "updated Renamed", "removed Renamed"), seen);
	}

	/**
	 * Keeps the collection's iteration order. It is package-private and static so
	 * DeviceSensorServiceTest can import it.
	 */
	static List<String> ids(Collection<Sensor> list) {
		List<String> ids = new ArrayList<>();
		list.forEach(s -> ids.add(s.getId()));
		return ids;
	}
}
