/*
 * Stand-in for the server library's EventChannelListener: what the event channel calls with each
 * server event.
 */
package com.netbotz.event;

import com.netbotz.xfer.events.ServerEvent;

public interface EventChannelListener {

	void handleEventChannel(ServerEvent event);
}
