/*
 * Stand-in for the central server: an HTTP server on this machine's loopback address, at a free
 * port, holding one site in memory (devices, their sensors, the bots' switch sensors and the custom
 * sensor configurations), filled through its own small Java API. It answers each request from its
 * parameters and that state with a Java object stream, and publishes each change through the
 * EventChannel before it answers.
 */
package com.netbotz.server;

import com.obmenix.isxc.util.Host;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorSet;
import com.obmenix.varlib.model.sensors.SensorType;
import com.obmenix.botzware.impl.nbVarStringListImpl;
import com.obmenix.botzware.interfaces.nbVarDouble;
import com.obmenix.botzware.interfaces.nbVarVarID;
import com.netbotz.event.EventChannel;
import com.netbotz.model.customsensor.CompositeSensorConfiguration;
import com.netbotz.model.customsensor.CustomSensorConfiguration;
import com.netbotz.model.customsensor.CustomSensorConfigurationEvent;
import com.netbotz.model.sensors.SensorEvent;
import com.netbotz.parser.VariableSet;
import com.netbotz.parser.datatype.UInt32Type;
import com.netbotz.parser.variable.sensor.NbSensor;
import com.netbotz.xfer.events.ServerEvent;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SiteServer {

	private static final String ROOT = "/nbc/compress/"; //$NON-NLS-1$

	private final Map<String, Map<String, Sensor>> sensorsByDevice = new LinkedHashMap<>();
	private final Map<String, VariableSet> switchesByDevice = new HashMap<>();
	private final Map<String, String> botIds = new HashMap<>();
	private final Map<String, CustomSensorConfiguration> configurations = new LinkedHashMap<>();
	private long lastConfigurationId;
	private HttpServer server;
	private ExecutorService executor;

	/** A request that the server refuses, with the HTTP status it answers. */
	private static class Refusal extends Exception {

		private static final long serialVersionUID = 1L;
		private final int status;

		Refusal(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	public SiteServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		executor = Executors.newFixedThreadPool(4);
		server.setExecutor(executor);
		server.createContext(ROOT, this::handle);
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/**
	 * Where the client reaches this server.
	 */
	public Host getHost() {
		return new Host(InetAddress.getLoopbackAddress().getHostAddress(), server.getAddress().getPort());
	}

	public synchronized void addDevice(String deviceId) {
		sensorsByDevice.computeIfAbsent(deviceId, id -> new LinkedHashMap<>());
	}

	/**
	 * Adds a sensor to its device, or changes it when the device has it already.
	 */
	public void putSensor(Sensor sensor) throws IOException {
		Sensor previous;
		synchronized (this) {
			addDevice(sensor.getPodId());
			previous = sensorsByDevice.get(sensor.getPodId()).put(sensor.getId(), sensor);
		}
		List<Sensor> changed = List.of(sensor);
		EventChannel.getInstance().publish(previous == null ? new SensorEvent(changed, List.of(), List.of())
				: new SensorEvent(List.of(), List.of(), changed));
	}

	public void removeSensor(String deviceId, String sensorId) throws IOException {
		removeSensors(List.of(sensorId), List.of(deviceId));
	}

	public synchronized void addSwitchSensor(String deviceId, String botId, NbSensor sensor) {
		botIds.put(deviceId, botId);
		switchesByDevice.computeIfAbsent(deviceId, id -> new VariableSet()).add(sensor);
	}

	/**
	 * Stores a custom sensor configuration under a new id and custom sensor id.
	 */
	public CustomSensorConfiguration addCustomSensorConfiguration(CustomSensorConfiguration configuration)
			throws IOException {
		synchronized (this) {
			configuration.setId(String.valueOf(++lastConfigurationId));
			if (configuration instanceof CompositeSensorConfiguration)
				((CompositeSensorConfiguration) configuration).setCustomSensorId("composite_" + configuration.getId()); //$NON-NLS-1$
			configurations.put(configuration.getId(), configuration);
		}
		EventChannel.getInstance().publish(new CustomSensorConfigurationEvent(configuration, ServerEvent.EventType.CREATE));
		return configuration;
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		byte[] answer;
		try {
			Map<String, List<String>> parameters = readParameters(exchange);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
				answer(exchange.getRequestURI().getPath().substring(ROOT.length()), parameters, out);
			}
			answer = bytes.toByteArray();
		} catch (Refusal e) {
			status = e.status;
			answer = e.getMessage().getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			status = 500;
			answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	private static Map<String, List<String>> readParameters(HttpExchange exchange) throws IOException {
		Map<String, List<String>> parameters = new HashMap<>();
		String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : form.split("&")) { //$NON-NLS-1$
			int equals = pair.indexOf('=');
			if (equals > 0)
				parameters.computeIfAbsent(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
						name -> new ArrayList<>()).add(URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
		}
		return parameters;
	}

	private static List<String> all(Map<String, List<String>> parameters, String name) {
		return parameters.getOrDefault(name, List.of());
	}

	private static String one(Map<String, List<String>> parameters, String name) throws Refusal {
		List<String> values = all(parameters, name);
		if (values.isEmpty())
			throw new Refusal(400, "missing parameter " + name); //$NON-NLS-1$
		return values.get(0);
	}

	private static Object fromXml(String xml) {
		try (XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))) {
			return decoder.readObject();
		}
	}

	private void answer(String request, Map<String, List<String>> parameters, ObjectOutputStream out)
			throws Exception {
		switch (request) {
		case "sensor/getsensors": //$NON-NLS-1$
			getSensorInfo(all(parameters, "nbDeviceID"), all(parameters, "CLASS_PATH"), out); //$NON-NLS-1$ //$NON-NLS-2$
			break;
		case "sensor/sensors": //$NON-NLS-1$
			getSensors(parameters, out);
			break;
		case "sensor/getSensorTypes": { //$NON-NLS-1$
			Set<SensorType> types = new LinkedHashSet<>();
			for (Sensor sensor : sensorsOf(all(parameters, "nbDeviceID"))) //$NON-NLS-1$
				types.add(new SensorType(sensor));
			out.writeObject(new ArrayList<>(types));
			break;
		}
		case "sensor/getSensorSets": //$NON-NLS-1$
			for (String deviceId : all(parameters, "nbDeviceID")) //$NON-NLS-1$
				out.writeObject(new SensorSet(deviceId, sensorsOf(List.of(deviceId)).stream().map(Sensor::getId).toList()));
			out.writeObject(null);
			break;
		case "sensor/deleteUnplugged": //$NON-NLS-1$
			removeSensors(all(parameters, "SENSOR_GUID"), all(parameters, "nbDeviceID")); //$NON-NLS-1$ //$NON-NLS-2$
			break;
		case "sensor/getcustomsensorconfigurations": //$NON-NLS-1$
			synchronized (this) {
				out.writeObject(new ArrayList<>(configurations.values()));
			}
			break;
		case "sensor/getcustomsensorconfigurationbyid": //$NON-NLS-1$
			synchronized (this) {
				out.writeObject(configurations.get(one(parameters, "id"))); //$NON-NLS-1$
			}
			break;
		case "sensor/createcustomsensor": //$NON-NLS-1$
			out.writeObject(addCustomSensorConfiguration((CustomSensorConfiguration) fromXml(one(parameters, "config")))); //$NON-NLS-1$
			break;
		case "sensor/updatecustomsensorconfiguration": { //$NON-NLS-1$
			CustomSensorConfiguration configuration = (CustomSensorConfiguration) fromXml(one(parameters, "config")); //$NON-NLS-1$
			synchronized (this) {
				if (configurations.replace(String.valueOf(configuration.getId()), configuration) == null)
					throw new Refusal(404, "no custom sensor configuration " + configuration.getId()); //$NON-NLS-1$
			}
			EventChannel.getInstance().publish(new CustomSensorConfigurationEvent(configuration, ServerEvent.EventType.UPDATE));
			break;
		}
		case "sensor/deletecustomsensorconfiguration": { //$NON-NLS-1$
			CustomSensorConfiguration configuration;
			synchronized (this) {
				configuration = configurations.remove(one(parameters, "id")); //$NON-NLS-1$
			}
			if (configuration == null)
				throw new Refusal(404, "no custom sensor configuration " + one(parameters, "id")); //$NON-NLS-1$ //$NON-NLS-2$
			EventChannel.getInstance().publish(new CustomSensorConfigurationEvent(configuration, ServerEvent.EventType.DELETE));
			break;
		}
		case "surveillance/relayoutsensors/get": //$NON-NLS-1$
			synchronized (this) {
				VariableSet switches = switchesByDevice.get(one(parameters, "nbDeviceID")); //$NON-NLS-1$
				if (switches == null)
					throw new Refusal(404, "no bot " + one(parameters, "nbDeviceID")); //$NON-NLS-1$ //$NON-NLS-2$
				out.writeObject(switches);
			}
			break;
		case "surveillance/relayout/set": //$NON-NLS-1$
			setSwitch(one(parameters, "nbDeviceID"), one(parameters, "sensorId"), //$NON-NLS-1$ //$NON-NLS-2$
					Boolean.parseBoolean(one(parameters, "sensorVal"))); //$NON-NLS-1$
			break;
		default:
			throw new Refusal(404, "no such request " + request); //$NON-NLS-1$
		}
	}

	private synchronized List<Sensor> sensorsOf(Collection<String> deviceIds) throws Refusal {
		List<Sensor> sensors = new ArrayList<>();
		for (String deviceId : deviceIds) {
			Map<String, Sensor> ofDevice = sensorsByDevice.get(deviceId);
			if (ofDevice == null)
				throw new Refusal(404, "no device " + deviceId); //$NON-NLS-1$
			sensors.addAll(ofDevice.values());
		}
		return sensors;
	}

	/**
	 * Two maps (classpath to sensor ids, under the longest asked classpath that prefixes the
	 * sensor's; device id to sensor ids), then a row a sensor: id, label, classpath, units var id,
	 * increment, comparison value.
	 */
	private void getSensorInfo(List<String> deviceIds, List<String> classPaths, ObjectOutputStream out)
			throws Refusal, IOException {
		HashMap<String, ArrayList<String>> byClassPath = new HashMap<>();
		HashMap<String, ArrayList<String>> byDevice = new HashMap<>();
		List<String[]> rows = new ArrayList<>();
		for (String deviceId : deviceIds) {
			ArrayList<String> ids = byDevice.computeIfAbsent(deviceId, id -> new ArrayList<>());
			for (Sensor sensor : sensorsOf(List.of(deviceId))) {
				ids.add(sensor.getId());
				String longest = null;
				for (String classPath : classPaths) {
					if (sensor.getClassPath().startsWith(classPath) && (longest == null || classPath.length() > longest.length()))
						longest = classPath;
				}
				if (longest != null)
					byClassPath.computeIfAbsent(longest, cp -> new ArrayList<>()).add(sensor.getId());
				String units = sensor.get(Sensor.UNITS) instanceof nbVarVarID ? ((nbVarVarID) sensor.get(Sensor.UNITS)).getValue() : null;
				String increment = sensor.get("nbValInc") instanceof nbVarDouble //$NON-NLS-1$
						? String.valueOf(((nbVarDouble) sensor.get("nbValInc")).getValue()) : null; //$NON-NLS-1$
				rows.add(new String[] { sensor.getId(), sensor.getLabel(), sensor.getClassPath(), units, increment,
						sensor.get(Sensor.STATES) instanceof nbVarStringListImpl ? joinStates((nbVarStringListImpl) sensor.get(Sensor.STATES)) : units });
			}
		}
		out.writeObject(new ArrayList<>(List.of(byClassPath, byDevice)));
		out.writeObject(rows.toArray(new String[0][]));
	}

	private static String joinStates(nbVarStringListImpl states) {
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < states.size(); i++)
			labels.add(states.get(i).getValue());
		return String.join(",", labels); //$NON-NLS-1$
	}

	@SuppressWarnings("unchecked")
	private void getSensors(Map<String, List<String>> parameters, ObjectOutputStream out) throws Refusal, IOException {
		List<String> typeXml = all(parameters, "SensorType"); //$NON-NLS-1$
		Collection<SensorType> types = typeXml.isEmpty() ? null : (Collection<SensorType>) fromXml(typeXml.get(0));
		List<String> ids = all(parameters, "SensorId"); //$NON-NLS-1$
		boolean idsOnly = Boolean.parseBoolean(parameters.getOrDefault("idsOnly", List.of("false")).get(0)); //$NON-NLS-1$ //$NON-NLS-2$
		ArrayList<Sensor> sensors = new ArrayList<>();
		for (Sensor sensor : sensorsOf(all(parameters, "nbDeviceID"))) { //$NON-NLS-1$
			boolean ofType = types == null;
			for (SensorType type : types == null ? List.<SensorType>of() : types)
				ofType |= sensor.getClassPath().startsWith(type.getClassPath());
			if (ofType && (ids.isEmpty() || ids.contains(sensor.getId())))
				sensors.add(idsOnly ? new Sensor(sensor.getId(), sensor.getPodId(), null, null) : sensor);
		}
		out.writeObject(sensors);
	}

	private void removeSensors(Collection<String> sensorIds, Collection<String> deviceIds) throws IOException {
		List<Sensor> removed = new ArrayList<>();
		synchronized (this) {
			for (String deviceId : deviceIds) {
				Map<String, Sensor> ofDevice = sensorsByDevice.getOrDefault(deviceId, Collections.emptyMap());
				for (String sensorId : sensorIds) {
					if (ofDevice.containsKey(sensorId))
						removed.add(ofDevice.remove(sensorId));
				}
			}
		}
		EventChannel.getInstance().publish(new SensorEvent(List.of(), removed, List.of()));
	}

	/**
	 * Sets a switch sensor, addressed as its bot id and enclosure id joined by "_", on (1) or off (0).
	 */
	private synchronized void setSwitch(String target, String sensorId, boolean on) throws Refusal {
		for (Map.Entry<String, VariableSet> bot : switchesByDevice.entrySet()) {
			for (NbSensor sensor : bot.getValue()) {
				if (sensor.getId().equals(sensorId) && target.equals(botIds.get(bot.getKey()) + "_" + sensor.getEnclosureId())) { //$NON-NLS-1$
					sensor.setValue(new UInt32Type(on ? 1 : 0));
					return;
				}
			}
		}
		throw new Refusal(404, "no switch sensor " + sensorId + " on " + target); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
