/*
 * Stand-in for the appliance library's nbVarDouble: a number variable.
 */
package com.obmenix.botzware.interfaces;

public interface nbVarDouble extends nbVarValue {

	double getValue();
}
