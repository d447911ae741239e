/*
 * Stand-in for the appliance library's variable id value: a text variable naming another variable.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarVarID;

public class nbVarVarIDImpl extends nbVarStringImpl implements nbVarVarID {

	private static final long serialVersionUID = 1L;

	public nbVarVarIDImpl(String value) {
		super(value);
	}
}
