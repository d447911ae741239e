/*
 * Stand-in for the client application's thread factory (another plug-in of the client): daemon
 * threads named after the pool.
 */
package com.obmenix.isxc.services;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class DefaultNameableThreadFactory implements ThreadFactory {

	private final String name;
	private final AtomicInteger count = new AtomicInteger();

	public DefaultNameableThreadFactory(String name) {
		this.name = name;
	}

	@Override
	public Thread newThread(Runnable runnable) {
		Thread thread = new Thread(runnable, name + " " + count.incrementAndGet()); //$NON-NLS-1$
		thread.setDaemon(true);
		return thread;
	}
}
