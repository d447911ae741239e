/*
 * Stand-in for the model library's StateSensorCalculationContext: the states of a state sensor.
 */
package com.obmenix.varlib.model.sensors;

import java.util.ArrayList;
import java.util.List;

public class StateSensorCalculationContext extends SensorCalculationContext {

	private final List<String> stateLabels;

	public StateSensorCalculationContext(List<String> stateLabels) {
		this.stateLabels = stateLabels;
	}

	/**
	 * The states in index order, labelled as the user's request says, else with the sensor's own labels.
	 */
	public List<StateEnumIndex> getDisplayStateEnumMappings(UserStateSensorFormatRequest request) {
		List<String> labels = request == null ? stateLabels : request.getStateLabels();
		List<StateEnumIndex> mappings = new ArrayList<>();
		for (String label : labels)
			mappings.add(new StateEnumIndex(label));
		return mappings;
	}

	public static class StateEnumIndex {

		private final String stateLabel;

		public StateEnumIndex(String stateLabel) {
			this.stateLabel = stateLabel;
		}

		public String getStateLabelString() {
			return stateLabel;
		}
	}
}
