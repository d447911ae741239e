/*
 * Tests the sensor helper service, which builds display texts for sensors and devices and serves
 * their icons. The display texts are name, device label, location, hostname, status and last
 * contact. The helper and sensor service instances are fetched once after TestSite.start() and
 * shared by all tests. The "Rack Position" preference controls the suffix appended to labels; one
 * test changes it and restores it. Icons are cached per type and size, disposed on logout and
 * recreated after login. Sensors of a device in maintenance get separate greyed icons.
 */
package com.obmenix.isxc.sensors.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.login.Login;
import com.obmenix.isxc.sensors.model.internal.sensor.SensorHelperService;
import com.obmenix.isxc.sensors.model.sensors.ISensorHelperService;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter.Filter;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter.GenericFilter;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter.IFilter;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.sensors.Sensor;

import java.text.DateFormat;
import java.util.Date;

import org.eclipse.jface.viewers.BaseLabelProvider;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J14 and J15: ISensorHelperService, as the workbench serves it after login. */
class SensorHelperServiceTest {

	private static ISensorHelperService helper;
	private static ISensorService sensors;

	@BeforeAll
	static void login() throws Exception {
		TestSite.start();
		// Creates or returns the SWT default display on this thread, so the images the helper
		// makes have a display to belong to.
		Display.getDefault();
		helper = PlatformUI.getWorkbench().getService(ISensorHelperService.class);
		sensors = PlatformUI.getWorkbench().getService(ISensorService.class);
	}

	@Test
	void textsOfASensorsRow() {
		Sensor humidity = sensors.getSensor("pod1_hum");
		Sensor door = sensors.getSensor("pod1_door");
		// The humidity name gains a parenthesised part and the " - Row 3" suffix, while the door
		// name has neither. Passing the id string instead of a Sensor gives "".
		assertEquals("Humidity (A1) - Row 3", helper.getSensorName(humidity));
		assertEquals("Door", helper.getSensorName(door));
		assertEquals("", helper.getSensorName("pod1_hum"));
		// For a Sensor this returns its pod's label, "Pod One", and "" for null.
		assertEquals("Pod One", helper.getSensorId(door));
		assertEquals("", helper.getSensorId(null));
		// Two sensors of the same pod give different locations. The id overload for pod1_door
		// matches the Sensor overload, and null gives "".
		assertEquals("Top of rack", helper.getSensorLocation(humidity));
		assertEquals("Rack 1", helper.getSensorLocation(door));
		assertEquals("Rack 1", helper.getSensorLocation("pod1_door"));
		assertEquals("", helper.getSensorLocation(null));
		// pod1_door reports the bot's host name, while ipPod_temp has none and gives "".
		assertEquals("bot-one.example", helper.getSensorHostname(door));
		assertEquals("", helper.getSensorHostname("ipPod_temp"));
		assertEquals("Pod One", helper.getDeviceLabel("pod1_door", PlatformUI.getWorkbench().getService(IDeviceService.class)));
		// A null device service gives "" instead of failing.
		assertEquals("", helper.getDeviceLabel("pod1_door", null));
		// Status comes back as "Warning" for pod2_power and "Normal" for pod1_door, with "" for
		// null.
		assertEquals("Warning", helper.getDeviceStatus(sensors.getSensor("pod2_power")));
		assertEquals("Normal", helper.getDeviceStatus("pod1_door"));
		assertEquals("", helper.getDeviceStatus(null));
	}

	@Test
	void lastContactOfBotsAndPods() {
		// Expected texts use the same medium date-time format in the default locale, so the check
		// does not depend on the locale; 86_400_000 ms is one day after the epoch.
		DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
		assertEquals(format.format(new Date(86_400_000L)), helper.getLastContact(TestSite.bot));
		Bot collected = new Bot("botCollected", "Collected", TestSite.bot.getHost(), "B2");
		// With false as the first argument this bot shows "--" even though it carries a time.
		collected.setContact(false, 86_400_000L, 0L);
		assertEquals("--", helper.getLastContact(collected));
		assertEquals("--", helper.getLastContact(TestSite.ipPod));
		// pod1 gives null rather than "--". emptyPod shows its last scan time once one is set;
		// 172_800_000 ms is two days after the epoch.
		assertNull(helper.getLastContact(TestSite.pod1));
		TestSite.emptyPod.setLastScanTime(172_800_000L);
		assertEquals(format.format(new Date(172_800_000L)), helper.getLastContact(TestSite.emptyPod));
	}

	@Test
	void customPropertyIsAppendedWhileThePreferenceNamesIt() {
		// With the preference naming "Rack Position", the humidity sensor gets " - Row 3"
		// appended; the door has no such property and keeps its label.
		assertEquals("Label - Row 3", helper.appendCustomProperty("pod1_hum", "Label"));
		assertEquals("Label", helper.appendCustomProperty("pod1_door", "Label"));
		PlatformUI.getPreferenceStore().setValue(SensorHelperService.APPEND_CUSTOM_PROP, "No Such Property");
		try {
			// A property name no sensor has leaves the label unchanged, as does an empty
			// preference.
			assertEquals("Hub Temp", helper.appendCustomProperty("pod1_hum", "Hub Temp"));
			PlatformUI.getPreferenceStore().setValue(SensorHelperService.APPEND_CUSTOM_PROP, "");
			assertEquals("Label", helper.appendCustomProperty("pod1_hum", "Label"));
			// With the preference empty, the sensor service label also loses its " - Row 3"
			// suffix.
			assertEquals("Humidity", sensors.getSensorLabel("pod1_hum"));
		} finally {
			// Restores the value the other tests expect.
			PlatformUI.getPreferenceStore().setValue(SensorHelperService.APPEND_CUSTOM_PROP, "Rack Position");
		}
	}

	@Test
	void iconsOfSensorTypes() throws Exception {
		// false asks for the 16-pixel icon and true for the 32-pixel one.
		Image temperature = helper.getImage(Filter.TEMPERATURE, false);
		assertEquals(16, temperature.getBounds().width);
		assertEquals(32, helper.getImage(Filter.TEMPERATURE, true).getBounds().width);
		// A sensor of the temperature type gets the very same Image as the filter, so icons are
		// cached and shared.
		assertSame(temperature, helper.getImage(sensors.getSensor("pod1_temp"), null, false));
		assertNotSame(temperature, helper.getImage(Filter.HUMIDITY, false));
		Image generic = helper.getImage(GenericFilter.OTHER_NUMERIC, false);
		// A state classpath that matches no specific filter is expected to get the same Image as
		// OTHER_NUMERIC.
		assertSame(generic, helper.getImage(new Sensor("pod1_x", "pod1", "/nbSensor/nbStateSensor/unknown", "X"), null, false));
		assertNull(helper.getImage((Sensor) null, null, false));
		assertNull(helper.getImage((IFilter) null, false));
		Sensor door = sensors.getSensor("pod1_door");
		// Returns null for the door sensor and the generic icon for every other element.
		class Decorator extends BaseLabelProvider implements ILabelDecorator {
			public Image decorateImage(Image image, Object element) { return element == door ? null : generic; }
			public String decorateText(String text, Object element) { return null; }
		}
		DecoratingLabelProvider decorating = new DecoratingLabelProvider(new LabelProvider(), new Decorator());
		// A null decoration falls back to the plain type icon, while a non-null one replaces it.
		assertSame(helper.getImage(Filter.DOOR, false), helper.getImage(door, decorating, false));
		assertSame(generic, helper.getImage(sensors.getSensor("pod1_temp"), decorating, false));
		// Logout disposes the cached images, and the next login serves a fresh, undisposed one.
		Login.logout();
		assertTrue(temperature.isDisposed());
		Login.login(TestSite.server.getHost());
		assertFalse(helper.getImage(Filter.TEMPERATURE, false).isDisposed());
	}

	@Test
	void iconsAreGreyedForADeviceInMaintenance() {
		// pod2_odd gets a greyed image that differs from the plain generic icon, and the same
		// instance on a second call, so greyed images are cached too.
		Image greyedGeneric = helper.getImage(sensors.getSensor("pod2_odd"), null, false);
		assertNotSame(helper.getImage(GenericFilter.OTHER_NUMERIC, false), greyedGeneric);
		assertSame(greyedGeneric, helper.getImage(sensors.getSensor("pod2_odd"), null, false));
		// The greyed large power icon keeps a width of 32 and differs from the normal one. Greyed
		// power and greyed generic icons also differ from each other.
		Image greyedPower = helper.getImage(sensors.getSensor("pod2_power"), null, true);
		assertEquals(32, greyedPower.getBounds().width);
		assertNotSame(helper.getImage(Filter.POWER_WATTS, true), greyedPower);
		assertNotSame(greyedGeneric, helper.getImage(sensors.getSensor("pod2_power"), null, false));
	}
}
