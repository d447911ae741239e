package com.obmenix.isxc.sensors.model.internal.compositesensors;

/**
 * Provides unique ids for new composite sensors
 */
public final class CompositeSensorIdFactory {

	private long nextId = 0;
	private static CompositeSensorIdFactory idFactory;
	
	private CompositeSensorIdFactory() {}

	/**
	 * Gets the one and only instance of this class
	 */
	public static CompositeSensorIdFactory getInstance() {
		if (idFactory == null)
			idFactory = new CompositeSensorIdFactory();
		
		return idFactory;
	}
	
	/**
	 * Returns the next id in the sequence of composite ids
	 */
	public long getNextId() {
		return ++nextId;
	}
}
