/*
 * Stand-in for the appliance library's variable id value.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarVarID;

public class nbVarVarIDImpl implements nbVarVarID {

	private static final long serialVersionUID = 1L;

	private String value;

	public nbVarVarIDImpl(String value) {
		this.value = value;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public void setValue(String value) {
		this.value = value;
	}
}
