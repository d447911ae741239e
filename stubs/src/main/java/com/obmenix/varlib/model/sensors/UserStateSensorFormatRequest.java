/*
 * Stand-in for the model library's UserStateSensorFormatRequest: the state labels that a user chose
 * for a state sensor in place of its own.
 */
package com.obmenix.varlib.model.sensors;

import java.util.List;

public class UserStateSensorFormatRequest {

	private final List<String> stateLabels;

	public UserStateSensorFormatRequest(List<String> stateLabels) {
		this.stateLabels = stateLabels;
	}

	public List<String> getStateLabels() {
		return stateLabels;
	}
}
