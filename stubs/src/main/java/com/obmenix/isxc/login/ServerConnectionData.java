/*
 * Stand-in for the client application's connection data (another plug-in of the client): the
 * server that the user logged in to.
 */
package com.obmenix.isxc.login;

import com.obmenix.isxc.util.Host;

public final class ServerConnectionData {

	private static final ServerConnectionData INSTANCE = new ServerConnectionData();
	private volatile Host host;

	private ServerConnectionData() {
	}

	public static ServerConnectionData getInstance() {
		return INSTANCE;
	}

	public Host getHost() {
		return host;
	}

	public void setHost(Host host) {
		this.host = host;
	}
}
