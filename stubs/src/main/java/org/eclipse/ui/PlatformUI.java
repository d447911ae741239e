/*
 * Stand-in for the Eclipse PlatformUI of the client application that hosts this plug-in: the one
 * workbench and the preference store, kept in memory.
 */
package org.eclipse.ui;

import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.ui.internal.Workbench;

public final class PlatformUI {

	private static final Workbench WORKBENCH = new Workbench();
	private static final PreferenceStore PREFERENCES = new PreferenceStore();

	private PlatformUI() {
	}

	public static IWorkbench getWorkbench() {
		return WORKBENCH;
	}

	public static PreferenceStore getPreferenceStore() {
		return PREFERENCES;
	}
}
