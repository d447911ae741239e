/*
 * Stand-in for the server library's EventChannel: brings the server's events to the client's
 * subscribers. Each subscriber gets its own copy, as if it had crossed the wire.
 */
package com.netbotz.event;

import com.netbotz.xfer.events.ServerEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventChannel {

	private static final EventChannel INSTANCE = new EventChannel();
	private final List<EventChannelListener> listeners = new CopyOnWriteArrayList<>();

	private EventChannel() {
	}

	public static EventChannel getInstance() {
		return INSTANCE;
	}

	public void subscribe(EventChannelListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void unsubscribe(EventChannelListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Delivers the event to every subscriber before it returns.
	 */
	public void publish(ServerEvent event) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(event);
		}
		for (EventChannelListener listener : listeners) {
			try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
				listener.handleEventChannel((ServerEvent) in.readObject());
			} catch (ClassNotFoundException e) {
				throw new IOException(e);
			}
		}
	}
}
