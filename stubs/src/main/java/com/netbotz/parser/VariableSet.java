/*
 * Stand-in for the server library's VariableSet: here, the switch sensors of a bot.
 */
package com.netbotz.parser;

import com.netbotz.parser.variable.sensor.NbSensor;

import java.util.ArrayList;

public class VariableSet extends ArrayList<NbSensor> {

	private static final long serialVersionUID = 1L;
}
