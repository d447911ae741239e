/*
 * Maps sensor classpaths, slash-separated strings such as /nbSensor/nbNumSensor/nbTempSensor, onto
 * fixed labelled constants: sixteen specific ones in Filter and two catch-alls, numeric and state,
 * in GenericFilter, all implementing IFilter. Every lookup and listing walks Filter before
 * GenericFilter, because each generic classpath is a prefix of the specific classpaths under it.
 * Matching is a plain string prefix test, and the class holds no state beyond the enum constants.
 */
package com.obmenix.isxc.sensors.model.sensors;

import com.obmenix.isxc.device.model.Messages;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorType;

import java.util.ArrayList;
import java.util.List;

public class SensorTypeFilter {

	/**
	 *  Utility class; not meant to be instantiated.
	 */
	protected SensorTypeFilter() {
		// Always throws, so even a subclass constructor calling this fails at runtime; every
		// member is static.
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns the first Filter whose classpath prefixes the type's classpath, else the first
	 * matching GenericFilter, else null. Example: /nbSensor/nbNumSensor/nbHumidSensor gives
	 * HUMIDITY, /nbSensor/nbNumSensor/nbOtherSensor matches no Filter and falls to OTHER_NUMERIC,
	 * and /foo gives null. A null type or classpath throws NullPointerException.
	 */
	public static IFilter getFilter(SensorType type) {
		IFilter result = null;
		
		for(IFilter filter:Filter.values() )  {
			if (type.getClassPath().startsWith(filter.getClassPath())) {
				result = filter;
				break;
			}
		}

		// Reached only when no specific filter matched; testing generics first would send every
		// numeric or state type to OTHER_NUMERIC or OTHER_STATE.
		if(result == null) {
			for(IFilter filter:GenericFilter.values()) {
				if (type.getClassPath().startsWith(filter.getClassPath())) {
					result = filter;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Same two-pass prefix lookup as the SensorType overload, applied to the sensor's own
	 * classpath.
	 */
	public static IFilter getFilter(Sensor sensor) {
		IFilter result = null;
		
	    
		for(IFilter filter:Filter.values() )  {
			// The test compares raw strings, not path segments, so
			// /nbSensor/nbNumSensor/nbTempSensorX still matches TEMPERATURE.
			if (sensor.getClassPath().startsWith(filter.getClassPath())) {
				result = filter;
				break;
			}
		}   
		
		if (result == null) {
			    for (IFilter filter:GenericFilter.values()) {
				if (sensor.getClassPath().startsWith(filter.getClassPath())) {
					result = filter;
					break;
				}
			}
		}
		return result;
	}

	
	/**
	 * Lists all eighteen classpaths: the Filter ones in declaration order, then the two
	 * GenericFilter ones.
	 */
	public static List<String> getClasspaths() {
		List<String> classpaths = new ArrayList<String>();
		for(int i = 0; i < Filter.values().length; i++) {
			IFilter filter = Filter.values()[i];
			classpaths.add(filter.getClassPath());
		}
		for(int i = 0; i < GenericFilter.values().length; i++) {
			IFilter filter = GenericFilter.values()[i];
			classpaths.add(filter.getClassPath());
		}
		return classpaths;
	}
	
	/**
	 * Uses the same order as getClasspaths, so index i here matches index i there.
	 */
	public static List<IFilter> getAllSensorTypeFilters() {
		List<IFilter> filters = new ArrayList<IFilter>();
		for(int i = 0; i < Filter.values().length; i++) {
			IFilter filter = Filter.values()[i];
			filters.add(filter);
		}
		for(int i = 0; i < GenericFilter.values().length; i++) {
			IFilter filter = GenericFilter.values()[i];
			filters.add(filter);
		}
		return filters;
	}

	/**
	 * Collects every constant whose classpath starts with rootClasspath, Filter first; the generic
	 * constant equal to the root is included too.
	 */
	private static List<IFilter> getFilters(String rootClasspath) {
		List<IFilter> filters = new ArrayList<IFilter>();
		for(Filter filter : Filter.values()) {
			if (filter.classPath.startsWith(rootClasspath)) {
				filters.add(filter);
			}
		}
		for (GenericFilter filter : GenericFilter.values()) {
			if (filter.classPath.startsWith(rootClasspath)) {
				filters.add(filter);
			}
		}
		return filters;
	}

	/**
	 * Yields the twelve numeric Filter constants followed by OTHER_NUMERIC, thirteen in all.
	 */
	public static List<IFilter> getNumeric() {
		return getFilters("/nbSensor/nbNumSensor");
	}

	/**
	 * Yields DOOR, DRY_CONTACT, MOTION_SENSOR, COMMUNICATION_SENSOR, then OTHER_STATE.
	 */
	public static List<IFilter> getState() {
		return getFilters("/nbSensor/nbStateSensor");
	}

	/**
	 * Filters some specific sensor types found in devices.
	 */
	public enum Filter implements IFilter {
		/**
		 * No Filter classpath prefixes another, so declaration order affects list order only, not
		 * which constant getFilter picks.
		 */
		AIRFLOW(0, Messages.airFlowFilterLabel, "/nbSensor/nbNumSensor/nbAirflowSensor"),
		AMP_DETECTOR(1, Messages.ampDetectorFilterLabel, "/nbSensor/nbNumSensor/nbAmpDetectSnr"),
		TEMPERATURE(2, Messages.temperatureFilterLabel, "/nbSensor/nbNumSensor/nbTempSensor"),
		AUDIO(3, Messages.audioFilterLabel, "/nbSensor/nbNumSensor/nbAudioSensor"),
		DEW_POINT(4, Messages.dewPointFilterLabel, "/nbSensor/nbNumSensor/nbDewPointSensor"),
		DOOR(5, Messages.doorContactFilterLabel, "/nbSensor/nbStateSensor/nbBoolSensor/nbDoorSensor"),
		DRY_CONTACT(6, Messages.dryContactFilterLabel, "/nbSensor/nbStateSensor/nbBoolSensor/nbDryContactSnr"),
		HUMIDITY(7, Messages.humidityFilterLabel, "/nbSensor/nbNumSensor/nbHumidSensor"), 
		MOTION_SENSOR(8, Messages.motionSensorFilterLabel, "/nbSensor/nbStateSensor/nbBoolSensor/nbCamMotSnr"),
		POWER_VA(9, Messages.powerVAFilterLabel, "/nbSensor/nbNumSensor/nbAppPowerSensor"), 
		POWER_KVA(10, Messages.powerkVAFilterLabel, "/nbSensor/nbNumSensor/apcKiloAppPowerSensor"),
		POWER_WATTS(11, Messages.powerWattsFilterLabel, "/nbSensor/nbNumSensor/nbPowerSensor"),
		POWER_KWATTS(12, Messages.powerkWattsFilterLabel, "/nbSensor/nbNumSensor/apcKiloPowerSensor"),
		VOLTAGE(13, Messages.voltageFilterLabel, "/nbSensor/nbNumSensor/nbVoltageSensor"), 
		COMMUNICATION_SENSOR(14, Messages.commStatusFilterLabel, "/nbSensor/nbStateSensor/nbBoolSensor/nbStatusSensor"),
		ENERGY_KWH(15, Messages.energyKWHFilterLabel, "/nbSensor/nbNumSensor/apcKilowattHourSensor"),;

		/** The integer value. */
		private final int value;

		/** The label. */
		private final String label;

		/** The classpath for this filter. */
		private final String classPath;

		/**
		 * Instantiates a new filter.
		 * 
		 * @param value the value
		 * @param label the label
		 * @param classPath the classpath
		 */
		Filter(int value, String label, String classPath) {
			this.value = value;
			this.label = label;
			this.classPath = classPath;
		}

		@Override
		public int getValue() {
			return value;
		}

		@Override
		public String getLabel() {
			return label;
		}

		@Override
		public String getClassPath() {
			return classPath;
		}
	}

	/**
	 * Filters the remaining sensor types found in devices.
	 */
	public enum GenericFilter implements IFilter {
		/**
		 * Values 12 and 13 are also used by POWER_KWATTS and VOLTAGE, so getValue identifies a
		 * constant only together with its enum type.
		 */
		OTHER_NUMERIC(12, Messages.otherNumbericFilterLabel, "/nbSensor/nbNumSensor"), 
		OTHER_STATE(13, Messages.otherStateFilterLabel, "/nbSensor/nbStateSensor")
		;

		/** The integer value. */
		private final int value;

		/** The label. */
		private final String label;

		/** The classpath for this filter. */
		private final String classPath;

		/**
		 * Instantiates a new generic filter.
		 * 
		 * @param value the value
		 * @param label the label
		 * @param classPath the classpath
		 */
		GenericFilter(int value, String label, String classPath) {
			this.value = value;
			this.label = label;
			this.classPath = classPath;
		}

		@Override
		public int getValue() {
			return value;
		}

		@Override
		public String getLabel() {
			return label;
		}

		@Override
		public String getClassPath() {
			return classPath;
		}
	}

	/**
	 * The Interface IFilter.
	 */
	public interface IFilter {

		/**
		 * Gets the value.
		 * 
		 * @return the value
		 */
		int getValue();

		/**
		 * Gets the label.
		 * 
		 * @return the label
		 */
		String getLabel();

		/**
		 * Gets the classpath.
		 * 
		 * @return the classpath
		 */
		String getClassPath();
	}
}
