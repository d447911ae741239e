/*
 * Stand-in for the model library's Bot: an appliance reached at its own host, which the server
 * collects from or which posts to the server.
 */
package com.obmenix.varlib.model.devices;

import com.obmenix.isxc.util.Host;

public class Bot extends Device {

	private static final long serialVersionUID = 1L;

	private final Host host;
	private final String botId;
	private boolean postOnly;
	private long lastContactInMillis;
	private long serverLastCollectTime;

	public Bot(String id, String label, Host host, String botId) {
		super(id, label);
		this.host = host;
		this.botId = botId;
	}

	public Host getHost() {
		return host;
	}

	public String getBotId() {
		return botId;
	}

	public boolean isPostOnly() {
		return postOnly;
	}

	public long getLastContactInMillis() {
		return lastContactInMillis;
	}

	public long getServerLastCollectTime() {
		return serverLastCollectTime;
	}

	/**
	 * A post-only bot reports its own last contact; the server collects from the others.
	 */
	public void setContact(boolean postOnly, long lastContactInMillis, long serverLastCollectTime) {
		this.postOnly = postOnly;
		this.lastContactInMillis = lastContactInMillis;
		this.serverLastCollectTime = serverLastCollectTime;
	}
}
