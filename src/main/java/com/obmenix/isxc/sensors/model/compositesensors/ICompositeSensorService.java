package com.obmenix.isxc.sensors.model.compositesensors;

import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter;
import com.netbotz.model.customsensor.CompositeSensorConfiguration;
import com.netbotz.model.customsensor.CompositeSensorType;

import java.util.Collection;
import java.util.Set;

public interface ICompositeSensorService {

	/**
	 * Creates the composite sensor and adds it to the server
	 * 
	 * @param sensors that pertain to this composite sensor 
	 * @param name of the composite sensor
	 * @param compositeType
	 * @param sensorType
	 * @param units
	 * @param deviceGroupId
	 */
	void createCompositeSensor(Set<String> sensors, String name,
			   CompositeSensorType compositeType, SensorTypeFilter.IFilter sensorType, 
			   String units, String deviceGroupId);
	
	/**
	 * Updates the properties of the given composite sensor on the server
	 * 
	 * @param sensor the {@link CompositeSensorConfiguration} for the sensor being updated
	 */
	void updateCompositeSensor(CompositeSensorConfiguration sensor);
	
	/**
	 * Deletes the given composite sensor from the server
	 * 
	 * @param sensor the {@link CompositeSensorConfiguration} for the sensor being deleted 
	 */
	void deleteCompositeSensor(CompositeSensorConfiguration sensor);
	
	/**
	 * Returns all composite sensors on the server
	 * 
	 * @return Collection of all the composite sensors
	 */
	Collection<CompositeSensorConfiguration> getCompositeSensors();

	/**
	 * Tests if the given name for a composite sensor is unique
	 * 
	 * @param composite Optional, may be null. Used to allow renaming and keeping 
	 * 		  the same name
	 * @param name String being tested
	 * @return true if the name is unique
	 */
	boolean isNameUnique(CompositeSensorConfiguration composite, String name);
	
	/**
	 * Gets the name for the given composite sensor type
	 * 
	 * @param type The {@link CompositeSensorType} whose name is being returned
	 * @return String name for the composite sensor type
	 */
	String getCompositeTypeName(CompositeSensorType type);
	
	/**
	 * Adds a listener to add/update/remove notifications
	 * 
	 * @param listener the {@link ICompositeSensorListener} to add notifications for 
	 */
	void addCompositeSensorListener(ICompositeSensorListener listener);

	/**
	 * Removes a listener for add/update/remove notifications
	 * 
	 * @param listener the {@link ICompositeSensorListener} to remove notifications for 
	 */
	void removeCompositeSensorListener(ICompositeSensorListener listener);
	
	/**
	 * Returns the composite sensor configuration reference for the given sensorId,
	 * if there is one.
	 * 
	 * @param sensorId the id of the sensor whose composite configuration is being returned
	 * @return CompositeSensorConfiguration for the given sensorId or null if one doesn't exist
	 */
	CompositeSensorConfiguration getConfigBySensorId(String sensorId);
	
	
	/**
	 * Returns whether this sensor is contained in the given composite.
	 * Will recursively search sub-composites to see if it is contained inside 
	 * this composite.
	 * 
	 * @param sensor the composite to search through
	 * @param containedSensor the sensor we're looking for in the given composite
	 * @return true if the sensor is contained in the given composite, false otherwise
	 */
	boolean isSensorContainedInSensor(String sensor, String containedSensor);
}
