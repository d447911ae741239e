/*
 * Stand-in for the server library's SensorEvent: sensors created, updated and deleted on the server.
 */
package com.netbotz.model.sensors;

import com.obmenix.varlib.model.sensors.Sensor;
import com.netbotz.xfer.events.ServerEvent;

import java.util.ArrayList;
import java.util.Collection;

public class SensorEvent extends ServerEvent {

	private static final long serialVersionUID = 1L;

	private final Collection<Sensor> created;
	private final Collection<Sensor> deleted;
	private final Collection<Sensor> updated;

	public SensorEvent(Collection<Sensor> created, Collection<Sensor> deleted, Collection<Sensor> updated) {
		this.created = new ArrayList<>(created);
		this.deleted = new ArrayList<>(deleted);
		this.updated = new ArrayList<>(updated);
	}

	public Collection<Sensor> getCreatedSensors() {
		return created;
	}

	public Collection<Sensor> getDeletedSensors() {
		return deleted;
	}

	public Collection<Sensor> getUpdatedSensors() {
		return updated;
	}
}
