/*
 * Stand-in for the client application's login (another plug-in of the client): points the
 * connection data at the server, then loads every startup service that the workbench serves, each
 * after the services that its loadAfter() names; logout unloads them in the reverse order.
 */
package com.obmenix.isxc.login;

import com.obmenix.isxc.services.AbstractStartupService;
import com.obmenix.isxc.services.IStartupServiceLifeCycleListener;
import com.obmenix.isxc.util.Host;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.Workbench;

public final class Login {

	private static final List<AbstractStartupService> loaded = new ArrayList<>();

	private Login() {
	}

	public static synchronized void login(Host server, IStartupServiceLifeCycleListener... progress) {
		ServerConnectionData.getInstance().setHost(server);
		Workbench workbench = (Workbench) PlatformUI.getWorkbench();
		Map<Class<?>, AbstractStartupService> startupServices = new LinkedHashMap<>();
		for (String name : workbench.getDeclaredServices()) {
			try {
				Class<?> api = Class.forName(name);
				Object service = workbench.getService(api);
				if (service instanceof AbstractStartupService)
					startupServices.put(api, (AbstractStartupService) service);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		Set<AbstractStartupService> seen = new HashSet<>(loaded);
		for (AbstractStartupService service : startupServices.values())
			load(service, startupServices, progress, seen);
	}

	private static void load(AbstractStartupService service, Map<Class<?>, AbstractStartupService> startupServices,
			IStartupServiceLifeCycleListener[] progress, Set<AbstractStartupService> seen) {
		if (!seen.add(service))
			return;
		for (Class<?> before : service.loadAfter()) {
			AbstractStartupService first = startupServices.get(before);
			if (first != null)
				load(first, startupServices, progress, seen);
		}
		for (IStartupServiceLifeCycleListener listener : progress)
			service.addLifeCycleListener(listener);
		service.setLoaded(true);
		for (IStartupServiceLifeCycleListener listener : progress)
			service.removeLifeCycleListener(listener);
		loaded.add(service);
	}

	public static synchronized void logout() {
		for (int i = loaded.size() - 1; i >= 0; i--)
			loaded.get(i).setLoaded(false);
		loaded.clear();
	}
}
