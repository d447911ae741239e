/*
 * Stand-in for the appliance library's nbVarStringImpl.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarString;

public class nbVarStringImpl implements nbVarString {

	private static final long serialVersionUID = 1L;

	private String value;

	public nbVarStringImpl(String value) {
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
