/*
 * Checks two things against the shared site that TestSite starts once. First, the workbench hands
 * back each sensor service as its implementation class, returns the same instance on every lookup,
 * and has it loaded already. Second, a logout unloads the sensor service and silences its
 * listeners, and each later login reloads it with three progress reports. Both tests rely on the
 * login done before all tests. The second test ends on a login, so the first passes in either
 * order.
 */
package com.obmenix.isxc.sensors.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.isxc.login.Login;
import com.obmenix.isxc.sensors.model.compositesensors.ICompositeSensorService;
import com.obmenix.isxc.sensors.model.internal.compositesensors.CompositeSensorService;
import com.obmenix.isxc.sensors.model.internal.sensor.DeviceSensorService;
import com.obmenix.isxc.sensors.model.internal.sensor.SensorHelperService;
import com.obmenix.isxc.sensors.model.internal.sensor.SensorService;
import com.obmenix.isxc.sensors.model.sensors.IDeviceSensorService;
import com.obmenix.isxc.sensors.model.sensors.ISensorHelperService;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.isxc.sensors.model.sensors.ISensorServiceListener;
import com.obmenix.isxc.services.IStartupService;
import com.obmenix.varlib.model.sensors.Sensor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J1 and J2: the workbench builds the services, and login loads the model. */
class StartupTest {

	@BeforeAll
	static void login() throws Exception {
		// Only the first call fills the site and logs in, because start returns at once once its
		// server exists.
		TestSite.start();
	}

	@Test
	void workbenchBuildsEachServiceOnceThroughThePluginFactory() {
		ISensorService sensors = PlatformUI.getWorkbench().getService(ISensorService.class);
		assertTrue(sensors instanceof SensorService);
		assertTrue(PlatformUI.getWorkbench().getService(IDeviceSensorService.class) instanceof DeviceSensorService);
		assertTrue(PlatformUI.getWorkbench().getService(ISensorHelperService.class) instanceof SensorHelperService);
		ICompositeSensorService composites = PlatformUI.getWorkbench().getService(ICompositeSensorService.class);
		assertTrue(composites instanceof CompositeSensorService);
		// The check is assertSame and not assertEquals: a second lookup must return the very
		// instance of the first, so each service is built once.
		assertSame(sensors, PlatformUI.getWorkbench().getService(ISensorService.class));
		assertSame(composites, PlatformUI.getWorkbench().getService(ICompositeSensorService.class));
		assertTrue(sensors.isLoaded());
		// The cast throws ClassCastException, failing the test, if the composite service is not an
		// IStartupService.
		assertTrue(((IStartupService) composites).isLoaded());
		assertTrue(PlatformUI.getWorkbench().getService(ISensorHelperService.class).isLoaded());
	}

	@Test
	void loginLoadsTheModelInBatchesWithProgressAndLogoutStopsEvents() throws Exception {
		ISensorService sensors = PlatformUI.getWorkbench().getService(ISensorService.class);
		assertEquals("Loading sensors...", sensors.getTaskMessage());
		assertEquals(List.of(IDeviceService.class, IUnitsService.class), sensors.loadAfter());
		List<Sensor> added = new ArrayList<>();
		// Records created sensors only; updates and removals are ignored.
		ISensorServiceListener listener = new ISensorServiceListener() {
			public void sensorsAdded(Collection<Sensor> s) { added.addAll(s); }
			public void sensorsUpdated(Collection<Sensor> s) { }
			public void sensorsRemoved(Collection<Sensor> s) { }
		};
		sensors.addListener(listener);
		Login.logout();
		// putSensor publishes its event before it returns, so an empty list right after it means
		// the logged-out service dropped the event.
		assertFalse(sensors.isLoaded());
		TestSite.server.putSensor(new Sensor("emptyPod_late", "emptyPod", TestSite.DOOR, "Late"));
		assertTrue(added.isEmpty());

		int devices = PlatformUI.getWorkbench().getService(IDeviceService.class).getDeviceMap().size();
		List<int[]> progress = new ArrayList<>();
		// Two rounds prove that a login after a logout reloads as fully as the first one.
		for (int login = 0; login < 2; login++) {
			progress.clear();
			Login.logout();
			Login.login(TestSite.server.getHost(), (done, total) -> {
				// The list is locked so that reports arriving from more than one thread cannot
				// corrupt it.
				synchronized (progress) {
					progress.add(new int[] { done, total });
				}
			});
			assertTrue(sensors.isLoaded());
			// The site's 250 bulk pods make the load run in three batches. The largest done count
			// must reach the device count, which every report also carries as its total.
			assertEquals(3, progress.size());
			assertEquals(devices, progress.stream().mapToInt(p -> p[0]).max().getAsInt());
			assertTrue(progress.stream().allMatch(p -> p[1] == devices));
		}
		// The sensor created while logged out is known now, so the login load read it from the
		// server.
		assertEquals("Late", sensors.getSensorLabel("emptyPod_late"));
		// Removing the sensor leaves the shared site as TestSite built it for other tests.
		TestSite.server.removeSensor("emptyPod", "emptyPod_late");
		sensors.removeListener(listener);
	}
}
