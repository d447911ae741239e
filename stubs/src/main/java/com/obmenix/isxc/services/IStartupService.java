/*
 * Stand-in for the client application's startup service contract (another plug-in of the client):
 * a service whose model the host loads at login and unloads at logout.
 */
package com.obmenix.isxc.services;

import java.util.List;

public interface IStartupService {

	boolean loadModel();

	void unloadModel();

	String getTaskMessage();

	boolean isLoaded();

	/**
	 * The services that must be loaded before this one.
	 */
	@SuppressWarnings("rawtypes")
	List<Class> loadAfter();
}
