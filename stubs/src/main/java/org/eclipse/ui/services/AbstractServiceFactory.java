/*
 * Stand-in for the Eclipse workbench's AbstractServiceFactory: the type a plug-in's plugin.xml names
 * as the factoryClass of an org.eclipse.ui.services extension.
 */
package org.eclipse.ui.services;

public abstract class AbstractServiceFactory {

	@SuppressWarnings("rawtypes")
	public abstract Object create(Class serviceInterface, IServiceLocator parentLocator, IServiceLocator locator);
}
