/*
 * Stand-in for the client application's Host (another plug-in of the client): the address and port
 * of a server or an appliance, a JavaBean so that it can be sent as XML.
 */
package com.obmenix.isxc.util;

import java.io.Serializable;

public class Host implements Serializable {

	private static final long serialVersionUID = 1L;

	private String address;
	private int port;

	public Host() {
	}

	public Host(String address, int port) {
		this.address = address;
		this.port = port;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
}
