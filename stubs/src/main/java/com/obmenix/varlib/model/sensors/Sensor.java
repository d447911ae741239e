/*
 * Stand-in for the model library's Sensor: a sensor of a device, with its variables by name.
 */
package com.obmenix.varlib.model.sensors;

import com.obmenix.botzware.interfaces.nbVarValue;
import com.obmenix.botzware.interfaces.nbVarVarID;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Sensor implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Variable holding the units var id of a numeric sensor, an nbVarVarID. */
	public static final String UNITS = "nbUnits"; //$NON-NLS-1$
	/** Variable holding the state labels of a state sensor, an nbVarStringListImpl. */
	public static final String STATES = "nbStates"; //$NON-NLS-1$

	private final String id;
	private final String podId;
	private final String classPath;
	private final String label;
	private String portLabel;
	private String genericLocation;
	private SensorFormat format;
	private final Map<String, nbVarValue> values = new LinkedHashMap<>();

	public Sensor(String id, String podId, String classPath, String label) {
		this.id = id;
		this.podId = podId;
		this.classPath = classPath;
		this.label = label;
	}

	public String getId() {
		return id;
	}

	public String getPodId() {
		return podId;
	}

	public String getClassPath() {
		return classPath;
	}

	public String getLabel() {
		return label;
	}

	public String getPortLabel() {
		return portLabel;
	}

	public void setPortLabel(String portLabel) {
		this.portLabel = portLabel;
	}

	public String getGenericLocation() {
		return genericLocation;
	}

	public void setGenericLocation(String genericLocation) {
		this.genericLocation = genericLocation;
	}

	public SensorFormat getFormat() {
		return format;
	}

	public void setFormat(SensorFormat format) {
		this.format = format;
	}

	public nbVarValue get(String name) {
		return values.get(name);
	}

	public void put(String name, nbVarValue value) {
		values.put(name, value);
	}

	public Set<Map.Entry<String, nbVarValue>> entrySet() {
		return values.entrySet();
	}

	/**
	 * The short label of the given display units, or of the sensor's own units when that is null;
	 * "" for a sensor without units.
	 */
	public String getUnitsShortLabel(SensorValueCalculator calculator, String displayUnitsVarId) {
		String units = displayUnitsVarId;
		if (units == null && get(UNITS) instanceof nbVarVarID)
			units = ((nbVarVarID) get(UNITS)).getValue();
		String label = units == null ? null : calculator.getUnitsShortLabel(units);
		return label == null ? "" : label; //$NON-NLS-1$
	}
}
