/*
 * Stand-in for the appliance library's nbVarStringListImpl: a list of text variables, such as the
 * state labels of a state sensor.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarString;
import com.obmenix.botzware.interfaces.nbVarValue;

import java.util.ArrayList;
import java.util.List;

public class nbVarStringListImpl implements nbVarValue {

	private static final long serialVersionUID = 1L;

	private final List<nbVarString> values = new ArrayList<>();

	public nbVarStringListImpl(String... values) {
		for (String value : values)
			this.values.add(new nbVarStringImpl(value));
	}

	public int size() {
		return values.size();
	}

	public nbVarString get(int index) {
		return values.get(index);
	}
}
