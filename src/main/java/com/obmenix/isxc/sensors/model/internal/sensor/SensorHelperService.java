package com.obmenix.isxc.sensors.model.internal.sensor;

import com.obmenix.isxc.customproperties.model.services.ICustomPropertyService;
import com.obmenix.isxc.device.model.device.IDeviceHelperService;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.device.ISeverityHelperService;
import com.obmenix.isxc.sensors.model.sensors.ISensorHelperService;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter;
import com.obmenix.isxc.services.AbstractStartupService;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.Pod;
import com.obmenix.varlib.model.sensors.Sensor;
import com.netbotz.model.customprops.CustomProperty;
import com.netbotz.model.customprops.CustomPropertyKey;

import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Startup service that supplies labels, status, location, last-contact text and type icons for
 * sensors. Icons are registered in loadModel and released in unloadModel.
 */
public class SensorHelperService extends AbstractStartupService implements ISensorHelperService {

	/**
	 * Preference key whose value is the name of the custom property appended to sensor labels.
	 */
	public static final String APPEND_CUSTOM_PROP = "APPEND_CUSTOM_PROP_TO_SENSOR_LABEL"; //$NON-NLS-1$
	private static final String EMPTY_STRING = ""; //$NON-NLS-1$

	private static final String TEMPERATURE = "/nbSensor/nbNumSensor/nbTempSensor"; //$NON-NLS-1$
	private static final String TEMPERATURE2 = "/nbSensor/nbNumSensor/apcDiffTempSensor"; //$NON-NLS-1$
	private static final String HUMIDITY = "/nbSensor/nbNumSensor/nbHumidSensor"; //$NON-NLS-1$
	private static final String RACK_ACCESS = "/nbSensor/nbStateSensor/nbBoolSensor/nbDoorSensor"; //$NON-NLS-1$
	private static final String RACK_ACCESS2 = "/nbSensor/nbStateSensor/apcAccPXLockSensor"; //$NON-NLS-1$
	private static final String RACK_ACCESS3 = "/nbSensor/nbStateSensor/apcAccPXLockSensor"; //$NON-NLS-1$
	private static final String RACK_ACCESS4 = "/nbSensor/nbStateSensor/nbBoolSensor/nbAlinkRAHandleSensor"; //$NON-NLS-1$
	private static final String RACK_ACCESS5 = "/nbSensor/nbStateSensor/nbSwitch/nbAlinkRALockSensor"; //$NON-NLS-1$
	private static final String RACK_ACCESS6 = "/nbSensor/nbStateSensor/nbSwitch/nbAlinkRAReaderSensor"; //$NON-NLS-1$
	private static final String DEW_POINT = "/nbSensor/nbNumSensor/nbDewPointSensor"; //$NON-NLS-1$
	private static final String ENERGY = "/nbSensor/nbNumSensor/apcKilovoltampHourSensor"; //$NON-NLS-1$
	private static final String ENERGY2 = "/nbSensor/nbNumSensor/apcKiloAppPowerSensor"; //$NON-NLS-1$
	private static final String ENERGY3 = "/nbSensor/nbNumSensor/apcKilowattHourSensor"; //$NON-NLS-1$
	private static final String ENERGY4 = "/nbSensor/nbNumSensor/apcKilovarHourSensor"; //$NON-NLS-1$
	private static final String GENERIC_SENSOR = "/nbSensor"; //$NON-NLS-1$
	private static final String POWER = "/nbSensor/nbNumSensor/nbPowerSensor"; //$NON-NLS-1$
	private static final String POWER2 = "/nbSensor/nbNumSensor/apcKiloPowerSensor"; //$NON-NLS-1$
	private static final String POWER3 = "/nbSensor/nbNumSensor/nbAppPowerSensor"; //$NON-NLS-1$
	private static final String POWER4 = "/nbSensor/nbNumSensor/apcKiloReactPowerSensor"; //$NON-NLS-1$
	private static final String VOLTAGE = "/nbSensor/nbNumSensor/nbVoltageSensor"; //$NON-NLS-1$
	private static final String CURRENT = "/nbSensor/nbNumSensor/nbamp"; //$NON-NLS-1$
	private static final String CURRENT2 = "/nbSensor/nbNumSensor/nbAmpDetectSnr"; //$NON-NLS-1$
	private static final String AIR_FLOW = "/nbSensor/nbNumSensor/nbAirflowSensor"; //$NON-NLS-1$
	private static final String AIR_FLOW2 = "/nbSensor/nbNumSensor/apcVolumetricAirflowSensor"; //$NON-NLS-1$
	private static final String AIR_FLOW3 = "/nbSensor/nbNumSensor/apcVolumetricAirflowSecSensor"; //$NON-NLS-1$

	// Small Images
	private final ImageDescriptor temperature = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", //$NON-NLS-1$
			"resources/sensorTypes/temp16.png"); //$NON-NLS-1$
	private final ImageDescriptor humidity = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", //$NON-NLS-1$
			"resources/sensorTypes/humidity16.png"); //$NON-NLS-1$
	private final ImageDescriptor rackAccess = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", //$NON-NLS-1$
			"resources/sensorTypes/lock16.png"); //$NON-NLS-1$
	private final ImageDescriptor dewPoint = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", //$NON-NLS-1$
			"resources/sensorTypes/dewPoint16.png"); //$NON-NLS-1$
	private final ImageDescriptor generic = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", //$NON-NLS-1$
			"resources/sensorTypes/generic16.png"); //$NON-NLS-1$
	private final ImageDescriptor power = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", //$NON-NLS-1$
			"resources/sensorTypes/power16.png"); //$NON-NLS-1$
	private final ImageDescriptor voltage = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", //$NON-NLS-1$
			"resources/sensorTypes/voltage16.png"); //$NON-NLS-1$
	private final ImageDescriptor current = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", //$NON-NLS-1$
			"resources/sensorTypes/current16.png"); //$NON-NLS-1$
	private final ImageDescriptor airFlow = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", //$NON-NLS-1$
			"resources/sensorTypes/wind16.png"); //$NON-NLS-1$

	// Large Images
	private final ImageDescriptor temperatureLarge = AbstractUIPlugin.imageDescriptorFromPlugin(
			"com.obmenix.isxc.device.model", "resources/sensorTypes/temp.png"); //$NON-NLS-1$ //$NON-NLS-2$
	private final ImageDescriptor humidityLarge = AbstractUIPlugin.imageDescriptorFromPlugin(
			"com.obmenix.isxc.device.model", "resources/sensorTypes/humidity.png"); //$NON-NLS-1$ //$NON-NLS-2$
	private final ImageDescriptor rackAccessLarge = AbstractUIPlugin.imageDescriptorFromPlugin(
			"com.obmenix.isxc.device.model", "resources/sensorTypes/lock.png"); //$NON-NLS-1$ //$NON-NLS-2$
	private final ImageDescriptor dewPointLarge = AbstractUIPlugin.imageDescriptorFromPlugin(
			"com.obmenix.isxc.device.model", "resources/sensorTypes/dewPoint.png"); //$NON-NLS-1$ //$NON-NLS-2$
	private final ImageDescriptor genericLarge = AbstractUIPlugin.imageDescriptorFromPlugin(
			"com.obmenix.isxc.device.model", "resources/sensorTypes/generic.png"); //$NON-NLS-1$ //$NON-NLS-2$
	private final ImageDescriptor powerLarge = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", //$NON-NLS-1$
			"resources/sensorTypes/power.png"); //$NON-NLS-1$
	private final ImageDescriptor voltageLarge = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", //$NON-NLS-1$
			"resources/sensorTypes/voltage.png"); //$NON-NLS-1$
	private final ImageDescriptor currentLarge = AbstractUIPlugin.imageDescriptorFromPlugin(
			"com.obmenix.isxc.device.model", "resources/sensorTypes/current.png"); //$NON-NLS-1$ //$NON-NLS-2$
	private final ImageDescriptor airFlowLarge = AbstractUIPlugin.imageDescriptorFromPlugin(
			"com.obmenix.isxc.device.model", "resources/sensorTypes/wind.png"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Created in loadModel and disposed in unloadModel. getImage relies on loadModel having run.
	 */
	private CustomImageRegistry sensorImageRegistry;
	/**
	 * Cached preferred property name and its resolved id, used by appendCustomProperty.
	 */
	private String appendCustomPropertyToSensorName = null;
	private String appendCustomPropertyToSensorId = "0"; //$NON-NLS-1$

	@Override
	public String getTaskMessage() {
		return null;
	}

	@Override
	public boolean loadModel() {
		// Registry keys are sensor classpaths. "/nbSensor" is registered as the root, so it serves
		// as the fallback for unknown paths.
		sensorImageRegistry = new CustomImageRegistry(5);
		sensorImageRegistry.put(TEMPERATURE, temperature, temperatureLarge);
		sensorImageRegistry.put(TEMPERATURE2, temperature, temperatureLarge);
		sensorImageRegistry.put(HUMIDITY, humidity, humidityLarge);
		sensorImageRegistry.put(RACK_ACCESS, rackAccess, rackAccessLarge);
		sensorImageRegistry.put(RACK_ACCESS2, rackAccess, rackAccessLarge);
		sensorImageRegistry.put(RACK_ACCESS3, rackAccess, rackAccessLarge);
		sensorImageRegistry.put(RACK_ACCESS4, rackAccess, rackAccessLarge);
		sensorImageRegistry.put(RACK_ACCESS5, rackAccess, rackAccessLarge);
		sensorImageRegistry.put(RACK_ACCESS6, rackAccess, rackAccessLarge);
		sensorImageRegistry.put(DEW_POINT, dewPoint, dewPointLarge);
		sensorImageRegistry.put(ENERGY, power, powerLarge);
		sensorImageRegistry.put(ENERGY2, power, powerLarge);
		sensorImageRegistry.put(ENERGY3, power, powerLarge);
		sensorImageRegistry.put(ENERGY4, power, powerLarge);
		sensorImageRegistry.put(GENERIC_SENSOR, generic, genericLarge);
		sensorImageRegistry.put(POWER, power, powerLarge);
		sensorImageRegistry.put(POWER2, power, powerLarge);
		sensorImageRegistry.put(POWER3, power, powerLarge);
		sensorImageRegistry.put(POWER4, power, powerLarge);
		sensorImageRegistry.put(VOLTAGE, voltage, voltageLarge);
		sensorImageRegistry.put(CURRENT, current, currentLarge);
		sensorImageRegistry.put(CURRENT2, current, currentLarge);
		sensorImageRegistry.put(AIR_FLOW, airFlow, airFlowLarge);
		sensorImageRegistry.put(AIR_FLOW2, airFlow, airFlowLarge);
		sensorImageRegistry.put(AIR_FLOW3, airFlow, airFlowLarge);
		return true;
	}

	@Override
	public void unloadModel() {
		// Releases every SWT image the registry created. The registry is unusable after this call.
		sensorImageRegistry.dispose();
	}

	@Override
	public String getDeviceLabel(Object element, IDeviceService deviceService) {
		String result = EMPTY_STRING;

		// With no device service the label is empty, not null.
		if (deviceService != null) {
			String deviceId = getDeviceId(element);
			Device device = deviceService.getDevice(deviceId);
			IDeviceHelperService deviceHelperService = PlatformUI.getWorkbench()
					.getService(IDeviceHelperService.class);
			result = deviceHelperService.getLabel(device);
			if (result == null) {
				result = EMPTY_STRING;
			}
		}
		return result;
	}

	/**
	 * A String is taken as a sensor id and mapped to its device through the sensor service. A
	 * Sensor gives its pod id directly. Any other type yields an empty id.
	 */
	private String getDeviceId(Object element) {
		String deviceId = EMPTY_STRING;
		if (element instanceof String) {
			String sensorId = (String) element;
			ISensorService sensorService = PlatformUI.getWorkbench().getService(ISensorService.class);
			deviceId = sensorService.getDeviceId(sensorId);
		} else if (element instanceof Sensor) {
			Sensor sensor = (Sensor) element;
			deviceId = sensor.getPodId();
		}
		return deviceId;
	}

	@Override
	public String getDeviceStatus(Object element) {
		String result = EMPTY_STRING;

		if (element != null) {
			String deviceId = getDeviceId(element);
			IDeviceService deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);
			Device device = deviceService.getDevice(deviceId);
			ISeverityHelperService severityHelperService = PlatformUI.getWorkbench()
					.getService(ISeverityHelperService.class);
			// Status text is the severity text of the sensor's device.
			result = severityHelperService.getText(device.getSeverity());
			if (result == null) {
				result = EMPTY_STRING;
			}
		}
		return result;
	}

	/**
	 * Returns "--" when no contact time is recorded (0). Returns null for Pods that are neither IP
	 * appliances nor virtual, and for any other device type.
	 */
	@Override
	public String getLastContact(Device device) {
		String result = null;
		long value = 0;
		if (device instanceof Bot) {
			Bot bot = (Bot) device;
			// Post-only bots report their own last contact. Other bots use the time the server
			// last collected from them.
			value = bot.isPostOnly() ? bot.getLastContactInMillis() : bot.getServerLastCollectTime();
			if (value != 0) {
				DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
				Date date = new Date(value);
				result = format.format(date);
			} else if (value == 0) {
				result = "--"; //$NON-NLS-1$
			}
		} else if (device instanceof Pod) {
			Pod pod = (Pod) device;
			IDeviceHelperService deviceHelperService = PlatformUI.getWorkbench()
					.getService(IDeviceHelperService.class);
			// Only IP appliances and virtual devices have a scan time shown here.
			if (pod.isIpAppliance() || deviceHelperService.isVirtualDevice(pod)) {
				value = pod.getLastScanTime();
				if (value != 0) {
					DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
					Date date = new Date(value);
					result = format.format(date);
				} else if (value == 0) {
					result = "--"; //$NON-NLS-1$
				}
			}
		}
		return result;
	}

	/**
	 * Generic method for retrieving the network name of a Sensor (Element). Helper
	 * method for this class.
	 *
	 * @param element sensor id or Sensor instance.
	 * @return String representing the hostname of the supplied sensor or EMPTY if
	 *         none was found.
	 */
	@Override
	public String getSensorHostname(Object element) {
		String result = EMPTY_STRING;

		if (element != null) {
			String deviceId = getDeviceId(element);
			IDeviceService deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);
			Device device = deviceService.getDevice(deviceId);
			IDeviceHelperService deviceHelperService = PlatformUI.getWorkbench()
					.getService(IDeviceHelperService.class);
			result = deviceHelperService.getHostname(device);
			if (result == null) {
				result = EMPTY_STRING;
			}
		}

		return result;
	}

	@Override
	public String getSensorId(Sensor element) {
		String result = EMPTY_STRING;

		if (element != null) {

			String podId = element.getPodId();

			IDeviceService deviceservice = PlatformUI.getWorkbench().getService(IDeviceService.class);

			Device device = deviceservice.getDevice(podId);

			result = device.getLabel();

		}

		return result;
	}

	/**
	 * Generic method for retrieving the location of a Sensor (Element), this
	 * method's first check for a Generic Sensor (Animal) location. If the location
	 * information is not found, then Device property check will occur to find the
	 * location info for the corresponding Device. Helper method for this class.
	 *
	 * @param element sensor id or Sensor instance.
	 * @return String representing the location of the supplied sensor or EMPTY if
	 *         none was found.
	 *
	 */
	@Override
	public String getSensorLocation(Object element) {
		String result = EMPTY_STRING;

		if (element != null) {
			// A sensor's own generic location takes precedence over its device's location.
			if (element instanceof Sensor) {
				Sensor sensor = (Sensor) element;

				result = sensor.getGenericLocation();
			}

			// Null or empty means no sensor-level location, so the device's location is used
			// instead.
			if (result == null || result.isEmpty()) {
				String deviceId = getDeviceId(element);
				IDeviceService deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);
				Device device = deviceService.getDevice(deviceId);
				IDeviceHelperService deviceHelperService = PlatformUI.getWorkbench()
						.getService(IDeviceHelperService.class);
				result = deviceHelperService.getLocation(device);
			}

			if (result == null) {
				result = EMPTY_STRING;
			}
		}
		return result;
	}

	/**
	 * Generic method for retrieving the name of a Sensor. The name is the sensor
	 * label, followed by the port label in parentheses if there is one, and the
	 * configured custom property value if any. Helper method for this class.
	 *
	 * @param element Sensor instance pulled from the ISensorService.
	 * @return String representing the name of the supplied sensor or EMPTY if none
	 *         was found.
	 *
	 */
	@Override
	public String getSensorName(Object element) {
		String result = EMPTY_STRING;

		// Only Sensor instances yield a name. A sensor id string gives an empty result.
		if (element instanceof Sensor) {
			Sensor sensor = (Sensor) element;

			result = sensor.getLabel();

			// For example, label "Temp" with port label "A1" becomes "Temp (A1)".
			if (sensor.getPortLabel() != null && !sensor.getPortLabel().isEmpty()) {
				result += " (" + sensor.getPortLabel() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			}
			result = appendCustomProperty(sensor.getId(), result);
		}
		return result;
	}

	/**
	 * Adds a custom property value to the text of the label
	 *
	 * @param sensorId   id of the sensor whose custom property is looked up.
	 * @param sensorName label text to append to.
	 * @return the label text, with the custom property value appended if found.
	 */
	@Override
	public String appendCustomProperty(String sensorId, String sensorName) {

		String result = sensorName;

		// An unset preference reads as an empty string, which leaves the name unchanged.
		String customPropKey = PlatformUI.getPreferenceStore().getString(APPEND_CUSTOM_PROP);

		// if preference is not blank
		if (!customPropKey.isEmpty()) {

			ICustomPropertyService customPropertyService = PlatformUI.getWorkbench()
					.getService(ICustomPropertyService.class);

			// if custom property cached id has not been set or has been changed in
			// preferences
			if (!customPropKey.equals(appendCustomPropertyToSensorName)) {
				appendCustomPropertyToSensorName = customPropKey;
				Set<CustomPropertyKey> custProps = customPropertyService.getCustomPropertyKeys();
				// If no key has this name, the id is "0", as before any match.
				appendCustomPropertyToSensorId = "0"; //$NON-NLS-1$
				for (CustomPropertyKey key : custProps) {
					if (key.getPropertyName().equals(appendCustomPropertyToSensorName)) {
						appendCustomPropertyToSensorId = String.valueOf(key.getId());
						break;
					}
				}
			}

			CustomProperty custProp = customPropertyService.getCustomProperty(sensorId,
					appendCustomPropertyToSensorId);

			// if valid value is found
			if (custProp != null && !custProp.getValue().isEmpty()) {
				// For example, "Temp (Port 1)" with a value of "Row 3" becomes "Temp (Port 1) -
				// Row 3".
				result += " - " + custProp.getValue(); //$NON-NLS-1$
			}
		}

		return result;
	}

	/**
	 * This static nested class is defined to hold a collection of images of the
	 * same sensor type in small, large, normal and disabled forms. This class's
	 * key is the classpath of a sensor type. It is designed to cache icons so that
	 * each image is created only once.
	 *
	 */
	private static class CustomImageRegistry {

		/**
		 * Small enabled images, keyed by sensor type classpath.
		 */
		private Map<String, Image> smallIcons;
		private Map<String, Image> largeIcons;
		private Map<String, Image> smallDisabledIcons;
		private Map<String, Image> largeDisabledIcons;
		private Map<String, ImageDescriptor> smallImageDescriptors;
		private Map<String, ImageDescriptor> largeImageDescriptors;

		/**
		 * Default capacity of 16 entries per map.
		 */
		public CustomImageRegistry() {
			this(16);
		}

		public CustomImageRegistry(int initialCapacity) {
			this.smallIcons = new HashMap<>(initialCapacity);
			this.largeIcons = new HashMap<>(initialCapacity);
			this.smallDisabledIcons = new HashMap<>(initialCapacity);
			this.largeDisabledIcons = new HashMap<>(initialCapacity);
			this.largeImageDescriptors = new HashMap<>(initialCapacity);
			this.smallImageDescriptors = new HashMap<>(initialCapacity);
		}

		/**
		 * Returns true if the key name has been used to store an ImageDescriptor,
		 * otherwise false.
		 *
		 * @param sensorType name of the image to lookup.
		 * @return true if a small ImageDescriptor is stored under the key.
		 */
		public boolean contains(String sensorType) {
			// Checks the small descriptors only. put stores small and large together, so a large
			// descriptor exists whenever this is true.
			return this.smallImageDescriptors.containsKey(sensorType);
		}

		/**
		 * Retrieves a small image of an sensor that has been appropriately cached. If
		 * the image was not previously created by this method or put calls, it will be
		 * created by this method from the appropriate stored ImageDescriptor.
		 *
		 * @param sensorType String that represents the sensor type classpath.
		 * @return small Image related to the execution state.
		 */
		public Image get(String sensorType) {
			Image result = null;
			// Returns the cached image if one exists, otherwise creates it once from the
			// descriptor and caches it. Unknown types yield null.
			if (this.smallIcons.containsKey(sensorType)) {
				result = this.smallIcons.get(sensorType);
			} else if (this.smallImageDescriptors.get(sensorType) != null) {
				result = this.smallImageDescriptors.get(sensorType).createImage();
				this.smallIcons.put(sensorType, result);
			}
			return result;
		}

		/**
		 * Retrieves a image of an sensor that has been appropriately cached. If the
		 * image was not previously created by this method or put calls, it will be
		 * created by this method from the appropriate stored ImageDescriptor.
		 *
		 * @param sensorType    String that represents the sensor type classpath.
		 * @param useLargeIcons True to return the large version of the icon.
		 * @param makeDisabled  True to return the disabled version of the icon.
		 * @return Image related to the execution state.
		 */
		public Image get(String sensorType, boolean useLargeIcons, boolean makeDisabled) {
			Image result = null;
			// Each of the four forms (small or large, enabled or disabled) has its own cache and
			// is created on first request.
			if (makeDisabled) {
				if (useLargeIcons) {
					if (this.largeDisabledIcons.containsKey(sensorType)) {
						result = this.largeDisabledIcons.get(sensorType);
					} else if (this.largeImageDescriptors.containsKey(sensorType)) {
						result = get(sensorType, true, false);
						// The enabled large image is also kept in largeIcons so that dispose and
						// remove release it along with the disabled copy made from it.
						result = new Image(Display.getDefault(), result, SWT.IMAGE_DISABLE);
						this.largeDisabledIcons.put(sensorType, result);
					}
				} else {
					if (this.smallDisabledIcons.containsKey(sensorType)) {
						result = this.smallDisabledIcons.get(sensorType);
					} else if (this.smallImageDescriptors.containsKey(sensorType)) {
						result = get(sensorType);
						// The enabled small image is kept in smallIcons so that dispose and
						// remove release it along with the disabled copy made from it.
						result = new Image(Display.getDefault(), result, SWT.IMAGE_DISABLE);
						this.smallDisabledIcons.put(sensorType, result);
					}
				}
			} else if (useLargeIcons) {
				if (this.largeIcons.containsKey(sensorType)) {
					result = this.largeIcons.get(sensorType);
				} else if (this.largeImageDescriptors.get(sensorType) != null) {
					result = this.largeImageDescriptors.get(sensorType).createImage();
					this.largeIcons.put(sensorType, result);
				}
			} else {
				result = get(sensorType);
			}

			return result;
		}

		/**
		 * Returns true if the cache is empty.
		 *
		 * @return true If the image registry has no small image descriptors, otherwise
		 *         false.
		 */
		public boolean isEmpty() {
			return this.smallImageDescriptors.isEmpty();
		}

		/**
		 * The returned set is the live key set of the descriptor map.
		 */
		public Set<String> sensorTypesSet() {
			return this.smallImageDescriptors.keySet();
		}

		/**
		 * Rejects the entry and returns null unless the type and both descriptors are non-null. On
		 * success it returns the small descriptor.
		 */
		public ImageDescriptor put(String sensorType, ImageDescriptor sensorIcon, ImageDescriptor largeSensorIcon) {
			ImageDescriptor result = null;

			if (sensorType != null && sensorIcon != null && largeSensorIcon != null) {
				result = sensorIcon;
				this.smallImageDescriptors.put(sensorType, sensorIcon);
				this.largeImageDescriptors.put(sensorType, largeSensorIcon);
			}
			return result;
		}

		/**
		 * Drops both descriptors and disposes every image cached for the type. Returns the removed
		 * small descriptor, or null if the type was absent.
		 */
		public ImageDescriptor remove(String sensorType) {
			ImageDescriptor result = null;
			if (this.smallImageDescriptors.containsKey(sensorType)) {
				result = this.smallImageDescriptors.remove(sensorType);
			}
			if (this.largeImageDescriptors.containsKey(sensorType)) {
				this.largeImageDescriptors.remove(sensorType);
			}
			if (this.smallIcons.containsKey(sensorType)) {
				this.smallIcons.get(sensorType).dispose();
				this.smallIcons.remove(sensorType);
			}
			if (this.largeIcons.containsKey(sensorType)) {
				this.largeIcons.get(sensorType).dispose();
				this.largeIcons.remove(sensorType);
			}
			if (this.largeDisabledIcons.containsKey(sensorType)) {
				this.largeDisabledIcons.get(sensorType).dispose();
				this.largeDisabledIcons.remove(sensorType);
			}
			if (this.smallDisabledIcons.containsKey(sensorType)) {
				this.smallDisabledIcons.get(sensorType).dispose();
				this.smallDisabledIcons.remove(sensorType);
			}
			return result;
		}

		/**
		 * Counts registered types, not created images.
		 */
		public int size() {
			return this.smallImageDescriptors.size();
		}

		/**
		 * Returns a collection of images that are small and enabled. Images not yet
		 * created are created from their stored ImageDescriptor.
		 *
		 * @return collection of small images.
		 */
		public Collection<Image> sensorImagesCollection() {
			// The returned collection is a view of the cache. The images stay owned by the
			// registry and are released by dispose.
			return populateMap(this.smallImageDescriptors, this.smallIcons).values();
		}

		/**
		 * Returns a collection of images based on the supplied criteria. Images not
		 * yet created are created from their stored ImageDescriptor.
		 *
		 * @param useLargeIcons True will return Large images, otherwise small images.
		 * @param makeDisabled  True will return the disabled image collection,
		 *                      otherwise the enabled one.
		 * @return images based on the supplied criteria.
		 */
		public Collection<Image> sensorImagesCollection(boolean useLargeIcons, boolean makeDisabled) {
			Map<String, Image> result = null;
			if (makeDisabled) {
				if (useLargeIcons) {
					result = populateMap(this.largeImageDescriptors, this.largeDisabledIcons);
				} else {
					result = populateMap(this.smallImageDescriptors, this.smallDisabledIcons);
				}
			} else {
				if (useLargeIcons) {
					result = populateMap(this.largeImageDescriptors, this.largeIcons);
				} else {
					result = populateMap(this.smallImageDescriptors, this.smallIcons);
				}
			}
			return result.values();
		}

		/**
		 * Compares sizes as a shortcut: when output holds as many entries as input, it counts as
		 * fully populated. Any missing key gets an image created from its descriptor, so the
		 * returned map has an image for every type.
		 */
		private Map<String, Image> populateMap(Map<String, ImageDescriptor> input, Map<String, Image> output) {
			if (input.size() != output.size()) {
				for (String key : input.keySet()) {
					if (!output.containsKey(key)) {
						output.put(key, input.get(key).createImage());
					}
				}
			}
			return output;
		}

		/**
		 * Dispose of the all SWT resources created and retained by this object.
		 */
		public void dispose() {
			// Keys come from smallImageDescriptors. put stores small and large descriptors
			// together, so this covers every cached image.
			for (String key : this.smallImageDescriptors.keySet()) {
				if (this.smallIcons.containsKey(key)) {
					this.smallIcons.get(key).dispose();
					this.smallIcons.remove(key);
				}
				if (this.largeIcons.containsKey(key)) {
					this.largeIcons.get(key).dispose();
					this.largeIcons.remove(key);
				}
				if (this.smallDisabledIcons.containsKey(key)) {
					this.smallDisabledIcons.get(key).dispose();
					this.smallDisabledIcons.remove(key);
				}
				if (this.largeDisabledIcons.containsKey(key)) {
					this.largeDisabledIcons.get(key).dispose();
					this.largeDisabledIcons.remove(key);
				}
			}

			this.smallImageDescriptors.clear();
			this.largeImageDescriptors.clear();
			this.largeIcons.clear();
			this.smallIcons.clear();
			this.smallDisabledIcons.clear();
			this.largeDisabledIcons.clear();

			this.smallImageDescriptors = null;
			this.largeImageDescriptors = null;
			this.largeIcons = null;
			this.smallIcons = null;
			this.smallDisabledIcons = null;
			this.largeDisabledIcons = null;
		}
	}

	/**
	 * Returns the cached image for the supplied sensor's classpath, falling back to
	 * the closest parent classpath and finally the generic sensor image. The image
	 * is disabled when the sensor's device is in maintenance mode.
	 *
	 * @param sensor                  the sensor to get the image for.
	 * @param decoratingLabelProvider label provider used to decorate the image, may
	 *                                be null.
	 * @param useLargeIcons           True to return the large image.
	 *
	 * @return the Image related to the sensor type.
	 */
	@Override
	public Image getImage(Sensor sensor, DecoratingLabelProvider decoratingLabelProvider, boolean useLargeIcons) {
		Image result = null;

		// A null sensor yields a null image.
		if (sensor != null) {

			IDeviceService deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);
			Device device = deviceService.getDevice(getDeviceId(sensor));

			// Devices in maintenance mode get the disabled (greyed) form of the icon.
			boolean makeDisabled = device.getMaintenanceMode();

			String sensorClassPath = sensor.getClassPath();

			// Grab the image associated with the devices classpath
			if (!this.sensorImageRegistry.contains(sensorClassPath)) {
				// The walk drops one trailing segment per pass, so the nearest registered ancestor
				// wins. For "/nbSensor/nbNumSensor/fooSensor", split gives 4 parts;
				// "/nbSensor/nbNumSensor" is tried first, then "/nbSensor", which is registered
				// and yields the generic image. A path under "/nbSensor/nbNumSensor/nbTempSensor"
				// resolves to the temperature image.
				int classpathLevels = sensorClassPath.split("/").length; //$NON-NLS-1$
				String newClasspath = sensorClassPath.substring(0, sensorClassPath.lastIndexOf('/'));
				for (int i = 0; i < classpathLevels; i++) {
					if (this.sensorImageRegistry.contains(newClasspath)) {
						result = this.sensorImageRegistry.get(newClasspath, useLargeIcons, makeDisabled);
						break;
					} else {
						newClasspath = newClasspath.substring(0, newClasspath.lastIndexOf('/'));
					}
				}
				// if nothing was found then use the default
				if (result == null) {
					// Reached when no ancestor matched, so the generic image is the last resort.
					result = this.sensorImageRegistry.get(GENERIC_SENSOR, useLargeIcons, makeDisabled);
				}
			} else {
				result = this.sensorImageRegistry.get(sensorClassPath, useLargeIcons, makeDisabled);
			}

			// An image that the decorator returns replaces the registry image; null from the
			// decorator means no decoration, so the registry image stays.
			if (decoratingLabelProvider != null) {
				Image decorated = decoratingLabelProvider.getLabelDecorator().decorateImage(result, sensor);
				if (decorated != null) {
					result = decorated;
				}
			}

		}

		return result;
	}
	
	@Override
	public Image getImage(SensorTypeFilter.IFilter sensorType, boolean useLargeIcons) {
		Image result = null;
		if (sensorType != null) {
			String sensorClassPath = sensorType.getClassPath();
			if (!this.sensorImageRegistry.contains(sensorClassPath)) {
				// Same ancestor walk as the Sensor overload. A type filter has no device, so the
				// enabled form is always returned.
				int classpathLevels = sensorClassPath.split("/").length; //$NON-NLS-1$
				String newClasspath = sensorClassPath.substring(0, sensorClassPath.lastIndexOf('/'));
				for (int i = 0; i < classpathLevels; i++) {
					if (this.sensorImageRegistry.contains(newClasspath)) {
						result = this.sensorImageRegistry.get(newClasspath, useLargeIcons, false);
						break;
					} else {
						newClasspath = newClasspath.substring(0, newClasspath.lastIndexOf('/'));
					}
				}
				// if nothing was found then use the default
				if (result == null) {
					result = this.sensorImageRegistry.get(GENERIC_SENSOR, useLargeIcons, false);
				}

			} else {
				result = this.sensorImageRegistry.get(sensorClassPath, useLargeIcons, false);
			}
		}
		return result;
	}

}
