/*
 * Stand-in for the client application's base of startup services (another plug-in of the client).
 * The host loads and unloads a service through setLoaded, which keeps isLoaded in step.
 */
package com.obmenix.isxc.services;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractStartupService implements IStartupService {

	protected final Collection<IStartupServiceLifeCycleListener> listeners = new CopyOnWriteArrayList<>();

	private volatile boolean loaded;

	@Override
	public boolean isLoaded() {
		return loaded;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List<Class> loadAfter() {
		return new ArrayList<Class>();
	}

	public void addLifeCycleListener(IStartupServiceLifeCycleListener listener) {
		listeners.add(listener);
	}

	public void removeLifeCycleListener(IStartupServiceLifeCycleListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Loads the model (true) or unloads it (false); the service counts as loaded when its load succeeded.
	 */
	public synchronized void setLoaded(boolean load) {
		if (load) {
			loaded = loadModel();
		} else {
			loaded = false;
			unloadModel();
		}
	}
}
