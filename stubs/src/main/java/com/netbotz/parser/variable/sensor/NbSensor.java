/*
 * Stand-in for the server library's NbSensor: a sensor as the appliance describes it, here a relay
 * switch whose value is the index of its state label.
 */
package com.netbotz.parser.variable.sensor;

import com.netbotz.parser.datatype.UInt32Type;

import java.io.Serializable;

public class NbSensor implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;
	private final String guid;
	private final String label;
	private final String enclosureId;
	private final String portLabel;
	private final boolean relayOutSwitch;
	private final String[] stateLabels;
	private UInt32Type value;

	/**
	 * @param guid the id of the model sensor that this one is
	 */
	public NbSensor(String id, String guid, String label, String enclosureId, String portLabel, boolean relayOutSwitch,
			String[] stateLabels, int value) {
		this.id = id;
		this.guid = guid;
		this.label = label;
		this.enclosureId = enclosureId;
		this.portLabel = portLabel;
		this.relayOutSwitch = relayOutSwitch;
		this.stateLabels = stateLabels;
		this.value = new UInt32Type(value);
	}

	public String getId() {
		return id;
	}

	public String getGuid() {
		return guid;
	}

	public String getLabel() {
		return label;
	}

	public String getEnclosureId() {
		return enclosureId;
	}

	public String getPortLabel() {
		return portLabel;
	}

	public boolean isRelayOutSwitch() {
		return relayOutSwitch;
	}

	public String[] getEnum() {
		return stateLabels;
	}

	public UInt32Type getValue() {
		return value;
	}

	public void setValue(UInt32Type value) {
		this.value = value;
	}
}
