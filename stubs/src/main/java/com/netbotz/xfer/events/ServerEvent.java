/*
 * Stand-in for the server library's ServerEvent: a change on the server, sent to the clients.
 */
package com.netbotz.xfer.events;

import java.io.Serializable;

public abstract class ServerEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum EventType {
		CREATE, UPDATE, DELETE
	}
}
