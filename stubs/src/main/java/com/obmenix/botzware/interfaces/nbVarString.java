/*
 * Stand-in for the appliance library's nbVarString: a text variable.
 */
package com.obmenix.botzware.interfaces;

public interface nbVarString extends nbVarValue {

	String getValue();

	void setValue(String value);
}
