/*
 * Stand-in for the Eclipse IWorkbench of the client application that hosts this plug-in: only the
 * service lookup that the plug-in calls.
 */
package org.eclipse.ui;

import org.eclipse.ui.services.IServiceLocator;

public interface IWorkbench extends IServiceLocator {
}
