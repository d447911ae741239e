/*
 * Stand-in for the Eclipse workbench's IServiceLocator, as the client application that hosts this
 * plug-in provides it.
 */
package org.eclipse.ui.services;

public interface IServiceLocator {

	/**
	 * Returns the one instance of the given service, or null when nothing serves it.
	 */
	<T> T getService(Class<T> api);
}
