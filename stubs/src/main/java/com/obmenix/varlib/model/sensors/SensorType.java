/*
 * Stand-in for the model library's SensorType: a sensor classpath, a JavaBean sent as XML.
 */
package com.obmenix.varlib.model.sensors;

import java.io.Serializable;
import java.util.Objects;

public class SensorType implements Serializable {

	private static final long serialVersionUID = 1L;

	private String classPath;

	public SensorType() {
	}

	public SensorType(String classPath) {
		this.classPath = classPath;
	}

	public SensorType(Sensor sensor) {
		this(sensor.getClassPath());
	}

	public String getClassPath() {
		return classPath;
	}

	public void setClassPath(String classPath) {
		this.classPath = classPath;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof SensorType && Objects.equals(classPath, ((SensorType) other).classPath);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(classPath);
	}
}
