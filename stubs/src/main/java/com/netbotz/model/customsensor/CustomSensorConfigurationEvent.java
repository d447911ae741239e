/*
 * Stand-in for the server library's CustomSensorConfigurationEvent: a custom sensor configuration
 * created, updated or deleted on the server.
 */
package com.netbotz.model.customsensor;

import com.netbotz.xfer.events.ServerEvent;

public class CustomSensorConfigurationEvent extends ServerEvent {

	private static final long serialVersionUID = 1L;

	private final CustomSensorConfiguration configuration;
	private final EventType eventType;

	public CustomSensorConfigurationEvent(CustomSensorConfiguration configuration, EventType eventType) {
		this.configuration = configuration;
		this.eventType = eventType;
	}

	public CustomSensorConfiguration getCustomSensorConfiguration() {
		return configuration;
	}

	public EventType getEventType() {
		return eventType;
	}
}
