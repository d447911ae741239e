/*
 * Stand-in for the appliance library's number value.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarDouble;

public class nbVarDoubleImpl implements nbVarDouble {

	private static final long serialVersionUID = 1L;

	private final double value;

	public nbVarDoubleImpl(double value) {
		this.value = value;
	}

	@Override
	public double getValue() {
		return value;
	}
}
