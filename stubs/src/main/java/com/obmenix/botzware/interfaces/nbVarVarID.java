/*
 * Stand-in for the appliance library's nbVarVarID: a variable holding the id of another variable,
 * such as a units id.
 */
package com.obmenix.botzware.interfaces;

public interface nbVarVarID extends nbVarValue {

	String getValue();

	void setValue(String value);
}
