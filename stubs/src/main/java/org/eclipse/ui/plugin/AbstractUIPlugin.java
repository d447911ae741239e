/*
 * Stand-in for the Eclipse AbstractUIPlugin: finds a plug-in's file on the classpath under a folder
 * named after the plug-in id.
 */
package org.eclipse.ui.plugin;

import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;

public abstract class AbstractUIPlugin {

	/**
	 * Returns a descriptor for the plug-in's image file, or null when the plug-in has no such file.
	 */
	public static ImageDescriptor imageDescriptorFromPlugin(String pluginId, String imageFilePath) {
		URL url = AbstractUIPlugin.class.getClassLoader().getResource(pluginId + "/" + imageFilePath); //$NON-NLS-1$
		return url == null ? null : ImageDescriptor.createFromURL(url);
	}
}
