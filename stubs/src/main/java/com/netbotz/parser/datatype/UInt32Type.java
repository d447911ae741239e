/*
 * Stand-in for the server library's UInt32Type: an unsigned 32-bit value of an appliance variable.
 */
package com.netbotz.parser.datatype;

import java.io.Serializable;

public class UInt32Type implements Serializable {

	private static final long serialVersionUID = 1L;

	private final long value;

	public UInt32Type(long value) {
		this.value = value & 0xFFFFFFFFL;
	}

	public int intValue() {
		return (int) value;
	}
}
