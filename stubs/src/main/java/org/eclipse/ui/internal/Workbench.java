/*
 * Stand-in for the workbench of the client application that hosts this plug-in. Like the real one,
 * it reads the org.eclipse.ui.services extensions of every plugin.xml on the classpath, builds each
 * declared service once through its factory and keeps it; the host hands it its own services.
 */
package org.eclipse.ui.internal;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.services.AbstractServiceFactory;
import org.eclipse.ui.services.IServiceLocator;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Workbench implements IWorkbench {

	/** Factory class name by service interface name, as the plugin.xml files declare them. */
	private final Map<String, String> factories = new LinkedHashMap<>();
	private final Map<Class<?>, Object> services = new LinkedHashMap<>();
	private final Map<String, AbstractServiceFactory> factoryInstances = new LinkedHashMap<>();

	public Workbench() {
		try {
			Enumeration<URL> urls = getClass().getClassLoader().getResources("plugin.xml"); //$NON-NLS-1$
			while (urls.hasMoreElements()) {
				try (InputStream in = urls.nextElement().openStream()) {
					readServiceExtensions(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
							.getElementsByTagName("extension")); //$NON-NLS-1$
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot read plugin.xml", e); //$NON-NLS-1$
		}
	}

	private void readServiceExtensions(NodeList extensions) {
		for (int i = 0; i < extensions.getLength(); i++) {
			Element extension = (Element) extensions.item(i);
			if (!"org.eclipse.ui.services".equals(extension.getAttribute("point"))) //$NON-NLS-1$ //$NON-NLS-2$
				continue;
			NodeList serviceFactories = extension.getElementsByTagName("serviceFactory"); //$NON-NLS-1$
			for (int j = 0; j < serviceFactories.getLength(); j++) {
				Element factory = (Element) serviceFactories.item(j);
				NodeList declared = factory.getElementsByTagName("service"); //$NON-NLS-1$
				for (int k = 0; k < declared.getLength(); k++) {
					factories.put(((Element) declared.item(k)).getAttribute("serviceClass"), //$NON-NLS-1$
							factory.getAttribute("factoryClass")); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * Hands the workbench one of the host's own services.
	 */
	public synchronized <T> void addService(Class<T> api, T service) {
		services.put(api, service);
	}

	/**
	 * The names of the service interfaces that the plugin.xml files declare.
	 */
	public Set<String> getDeclaredServices() {
		return factories.keySet();
	}

	@Override
	public synchronized <T> T getService(Class<T> api) {
		Object service = services.get(api);
		String factoryClass = factories.get(api.getName());
		if (service == null && factoryClass != null) {
			try {
				AbstractServiceFactory factory = factoryInstances.get(factoryClass);
				if (factory == null) {
					factory = (AbstractServiceFactory) Class.forName(factoryClass).getDeclaredConstructor().newInstance();
					factoryInstances.put(factoryClass, factory);
				}
				service = factory.create(api, this, this);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("cannot create the factory " + factoryClass, e); //$NON-NLS-1$
			}
			if (service != null)
				services.put(api, service);
		}
		return api.cast(service);
	}
}
