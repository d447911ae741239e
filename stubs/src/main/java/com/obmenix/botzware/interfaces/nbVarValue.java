/*
 * Stand-in for the appliance library's nbVarValue: one variable value of a sensor.
 */
package com.obmenix.botzware.interfaces;

import java.io.Serializable;

public interface nbVarValue extends Serializable {
}
