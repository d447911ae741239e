/*
 * Exercises the composite sensor service that the workbench serves once TestSite.start() has
 * logged in. The tests cover creating, renaming and deleting composites with listener events,
 * trimmed name uniqueness, containment through nested composites, logout and relogin, and the
 * by-id requester and id factory. All tests share one static service reference. They rely on a
 * composite labelled "Rack Avg" already existing on the test server. Every composite a test adds
 * is deleted before the test returns, so the shared server state stays as the other tests expect.
 */
package com.obmenix.isxc.sensors.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obmenix.isxc.login.Login;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.sensors.model.compositesensors.ICompositeSensorListener;
import com.obmenix.isxc.sensors.model.compositesensors.ICompositeSensorService;
import com.obmenix.isxc.sensors.model.internal.compositesensors.CompositeSensorIdFactory;
import com.obmenix.isxc.sensors.model.internal.compositesensors.requesters.GetCustomSensorConfigurationByIdRequester;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter.Filter;
import com.netbotz.model.customsensor.CompositeSensorConfiguration;
import com.netbotz.model.customsensor.CompositeSensorType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J16 to J18: ICompositeSensorService, as the workbench serves it after login, and its server requests. */
class CompositeSensorServiceTest {

	/**
	 * Fetched once for the whole class, so whatever one test leaves in the service is seen by the
	 * next.
	 */
	private static ICompositeSensorService composites;

	@BeforeAll
	static void login() throws Exception {
		TestSite.start();
		composites = PlatformUI.getWorkbench().getService(ICompositeSensorService.class);
	}

	/**
	 * Scans the service's current list and compares labels exactly, so a stored label must already
	 * be trimmed to be found; null means no composite carries the label, which the tests use to
	 * check absence.
	 */
	private static CompositeSensorConfiguration named(String label) {
		for (CompositeSensorConfiguration composite : composites.getCompositeSensors()) {
			if (composite.getLabel().equals(label))
				return composite;
		}
		return null;
	}

	@Test
	void compositeSensorsAreCreatedUpdatedAndDeletedOnTheServer() {
		// Events are recorded as "verb label" strings in arrival order, so the last assertion
		// checks both which events fired and their order.
		List<String> seen = new ArrayList<>();
		ICompositeSensorListener listener = new ICompositeSensorListener() {
			public void compositeSensorCreated(CompositeSensorConfiguration c) { seen.add("created " + c.getLabel()); }
			public void compositeSensorUpdated(CompositeSensorConfiguration c) { seen.add("updated " + c.getLabel()); }
			public void compositeSensorRemoved(CompositeSensorConfiguration c) { seen.add("removed " + c.getLabel()); }
		};
		composites.addCompositeSensorListener(listener);
		// The label goes in with surrounding spaces and the lookup below uses "Lab Max", so the
		// service is expected to store it trimmed.
		composites.createCompositeSensor(new HashSet<>(Set.of("bot1_temp", "ipPod_temp")), "  Lab Max ", CompositeSensorType.MAXIMUM,
				Filter.TEMPERATURE, "nbUnitsDegC", "group1");
		CompositeSensorConfiguration created = named("Lab Max");
		// The sensor type comes from Filter.TEMPERATURE, and the composite keeps exactly the two
		// member ids.
		assertEquals(TestSite.TEMP, created.getSensorType());
		assertEquals(Set.of("bot1_temp", "ipPod_temp"), created.getSensorIds());
		// Renaming the fetched object and sending it back must replace the entry rather than add
		// one: the old label vanishes and the new one keeps the same id.
		created.setLabel("Lab Peak");
		composites.updateCompositeSensor(created);
		assertNull(named("Lab Max"));
		assertEquals(created.getId(), named("Lab Peak").getId());
		composites.deleteCompositeSensor(created);
		assertNull(named("Lab Peak"));
		// A second delete of an already removed composite must not throw or fire another event,
		// since the recorded list holds one "removed Lab Peak".
		composites.deleteCompositeSensor(created);
		composites.removeCompositeSensorListener(listener);
		// The listener is gone by now, so this create and delete of "Unheard" add nothing to the
		// list.
		composites.createCompositeSensor(new HashSet<>(Set.of("bot1_temp")), "Unheard", CompositeSensorType.SUM, Filter.TEMPERATURE, null, null);
		composites.deleteCompositeSensor(named("Unheard"));
		assertEquals(List.of("created Lab Max", "updated Lab Peak", "removed Lab Peak"), seen);
		// "Rack Avg" must survive these changes because later tests read it.
		assertTrue(named("Rack Avg") != null);
	}

	@Test
	void namesAreUniqueOnceTrimmedAndACompositeKeepsItsOwn() {
		CompositeSensorConfiguration rack = named("Rack Avg");
		// With null as the composite being edited, " Rack Avg " collides with the existing "Rack
		// Avg" once trimmed.
		assertFalse(composites.isNameUnique(null, " Rack Avg "));
		assertTrue(composites.isNameUnique(null, "Rack Average"));
		// A composite may keep its own name even with trailing spaces, while a different composite
		// cannot take it.
		assertTrue(composites.isNameUnique(rack, "Rack Avg  "));
		CompositeSensorConfiguration other = new CompositeSensorConfiguration();
		other.setLabel("Other");
		assertFalse(composites.isNameUnique(other, "Rack Avg"));
		// SUM is shown as "Total"; the other three types keep their plain names.
		assertEquals(List.of("Average", "Maximum", "Minimum", "Total"), List.of(
				composites.getCompositeTypeName(CompositeSensorType.AVERAGE), composites.getCompositeTypeName(CompositeSensorType.MAXIMUM),
				composites.getCompositeTypeName(CompositeSensorType.MINIMUM), composites.getCompositeTypeName(CompositeSensorType.SUM)));
	}

	@Test
	void containmentGoesThroughNestedComposites() {
		CompositeSensorConfiguration rack = named("Rack Avg");
		// Lookup by custom sensor id returns the same instance the list holds; a plain device
		// sensor id gives null.
		assertSame(rack, composites.getConfigBySensorId(rack.getCustomSensorId()));
		assertNull(composites.getConfigBySensorId("pod1_temp"));
		// Outer nests Rack Avg, so finding pod1_temp inside Outer needs the containment check to
		// descend through Rack Avg.
		composites.createCompositeSensor(new HashSet<>(Set.of(rack.getCustomSensorId(), "pod2_power")), "Outer", CompositeSensorType.SUM,
				Filter.TEMPERATURE, null, null);
		String outer = named("Outer").getCustomSensorId();
		try {
			assertTrue(composites.isSensorContainedInSensor(outer, "pod1_temp"));
			assertTrue(composites.isSensorContainedInSensor(outer, "pod2_power"));
			assertTrue(composites.isSensorContainedInSensor(outer, rack.getCustomSensorId()));
			// ipPod_temp is in neither composite. Containment is one way, because the inner
			// composite does not contain Outer. A plain sensor does not contain itself.
			assertFalse(composites.isSensorContainedInSensor(outer, "ipPod_temp"));
			assertFalse(composites.isSensorContainedInSensor(rack.getCustomSensorId(), outer));
			assertFalse(composites.isSensorContainedInSensor("pod1_temp", "pod1_temp"));
		} finally {
			// Runs even if an assertion fails, so later tests see only Rack Avg.
			composites.deleteCompositeSensor(named("Outer"));
		}
	}

	@Test
	void logoutDropsTheCompositesAndALaterLoginHasOnlyWhatTheServerHasThen() throws Exception {
		composites.createCompositeSensor(new HashSet<>(Set.of("bot1_temp")), "Gone", CompositeSensorType.MINIMUM, Filter.TEMPERATURE, null, null);
		CompositeSensorConfiguration gone = named("Gone");
		Login.logout();
		// This delete is made while logged out, and Gone must be absent after the next login, so
		// the request still reaches the server.
		composites.deleteCompositeSensor(gone);
		CompositeSensorConfiguration added = new CompositeSensorConfiguration();
		added.setLabel("Added");
		added.setSensorIds(Set.of("pod1_temp"));
		// Added goes straight onto the server, bypassing the service; only a fresh login can make
		// it appear.
		TestSite.server.addCustomSensorConfiguration(added);
		try {
			// While logged out the service holds no composites at all.
			assertTrue(composites.getCompositeSensors().isEmpty());
			Login.login(TestSite.server.getHost());
			assertNull(named("Gone"));
			assertEquals(added.getId(), named("Added").getId());
			assertTrue(named("Rack Avg") != null);
		} finally {
			// Logs in again even after a failure, so the rest of the class keeps a logged-in
			// service, then removes Added from the server.
			Login.login(TestSite.server.getHost());
			composites.deleteCompositeSensor(added);
		}
	}

	@Test
	void oneConfigurationByIdAndIdsForNewComposites() {
		String id = named("Rack Avg").getId();
		// Built from the current connection's host and a configuration id; run() performs the
		// request on this thread.
		GetCustomSensorConfigurationByIdRequester byId = new GetCustomSensorConfigurationByIdRequester(ServerConnectionData.getInstance().getHost(), id);
		byId.run();
		assertTrue(byId.isSuccess());
		assertEquals("Rack Avg", ((CompositeSensorConfiguration) byId.getCustomSensorConfiguration()).getLabel());
		GetCustomSensorConfigurationByIdRequester missing = new GetCustomSensorConfigurationByIdRequester(ServerConnectionData.getInstance().getHost(), "999");
		missing.run();
		// An unknown id still counts as a successful request, with a null configuration instead of
		// a failure.
		assertTrue(missing.isSuccess());
		assertNull(missing.getCustomSensorConfiguration());
		CompositeSensorIdFactory ids = CompositeSensorIdFactory.getInstance();
		// The factory is one shared instance, and each getNextId call returns one more than the
		// previous call.
		assertSame(ids, CompositeSensorIdFactory.getInstance());
		long first = ids.getNextId();
		assertEquals(first + 1, ids.getNextId());
	}
}
