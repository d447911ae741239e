/*
 * Stand-in for the appliance library's nbVarNLSStringImpl: a translated text variable.
 */
package com.obmenix.botzware.impl;

public class nbVarNLSStringImpl extends nbVarStringImpl {

	private static final long serialVersionUID = 1L;

	public nbVarNLSStringImpl(String value) {
		super(value);
	}
}
