package com.obmenix.isxc.sensors.model.internal.compositesensors;

import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.sensors.model.Messages;
import com.obmenix.isxc.sensors.model.compositesensors.ICompositeSensorListener;
import com.obmenix.isxc.sensors.model.compositesensors.ICompositeSensorService;
import com.obmenix.isxc.sensors.model.internal.compositesensors.requesters.CreateCustomSensorRequester;
import com.obmenix.isxc.sensors.model.internal.compositesensors.requesters.DeleteCustomSensorConfigurationRequester;
import com.obmenix.isxc.sensors.model.internal.compositesensors.requesters.GetCustomSensorConfigurationsRequester;
import com.obmenix.isxc.sensors.model.internal.compositesensors.requesters.UpdateCustomSensorConfigurationRequester;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter;
import com.obmenix.isxc.services.AbstractStartupService;
import com.netbotz.event.EventChannel;
import com.netbotz.event.EventChannelListener;
import com.netbotz.model.customsensor.CompositeSensorConfiguration;
import com.netbotz.model.customsensor.CompositeSensorType;
import com.netbotz.model.customsensor.CustomSensorConfiguration;
import com.netbotz.model.customsensor.CustomSensorConfigurationEvent;
import com.netbotz.xfer.events.ServerEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

/**
 * Handles composite sensors on the server, including creation, editing, deleting, 
 * etc. An {@link ICompositeSensorListener} can be added to be notified whenever
 * a composite is created, updated or deleted. 
 */
public class CompositeSensorService extends AbstractStartupService 
									implements ICompositeSensorService, EventChannelListener {

	/** Composite sensor configurations keyed by configuration id **/
	private final HashMap<String, CompositeSensorConfiguration> compositeSensors;
	
	/** List of all {@link ICompositeSensorListener} listeners **/
	private final Collection<ICompositeSensorListener> listeners;
	
	
	public CompositeSensorService() {
		this.compositeSensors = new HashMap<String, CompositeSensorConfiguration>();
		this.listeners = new ArrayList<ICompositeSensorListener>();
	}
	
	
	public boolean loadModel() {
		// Get all the composite sensors stored on the server
		GetCustomSensorConfigurationsRequester gcscr = new GetCustomSensorConfigurationsRequester(ServerConnectionData.getInstance().getHost());
		gcscr.run();
		
		boolean result = gcscr.isSuccess();
		if(result) {
			Collection<CustomSensorConfiguration> confs = gcscr.getCompositeSensorConfigurations();
			for(CustomSensorConfiguration conf : confs) {
				if(conf instanceof CompositeSensorConfiguration) {
					compositeSensors.put(conf.getId(), (CompositeSensorConfiguration) conf);
				}
			}
		}
		
		// subscribe to event channel
		EventChannel.getInstance().subscribe(this);
		
		return result;
	}

	public String getTaskMessage() {
		return Messages.loadingMessage;
	}
	
	public void unloadModel() {
		EventChannel.getInstance().unsubscribe(this);
		compositeSensors.clear();
	}

	/** 
	 * Creates the composite sensor and adds it to the server
	 * 
	 * @see {@link ICompositeSensorService}.createCompositeSensor
	 ***/
	@Override
	public void createCompositeSensor(Set<String> sensorIds, String label, 
			   CompositeSensorType compositeType, SensorTypeFilter.IFilter filter, 
			   String units, String deviceGroupId) {

		CompositeSensorConfiguration cs = new CompositeSensorConfiguration();
		cs.setSensorIds(sensorIds);
		cs.setLabel(label.trim());
		cs.setCompositeSensorType(compositeType);
		cs.setSensorType(filter.getClassPath());
		cs.setSensorUnits(units);
		
		CreateCustomSensorRequester ccsr = new CreateCustomSensorRequester(
				ServerConnectionData.getInstance().getHost(), cs, deviceGroupId);
		ccsr.run();
	}
	
	
	@Override
	public boolean isSensorContainedInSensor(String composite, String containedSensor) {
		boolean contained = false;
		CompositeSensorConfiguration csc = getConfigBySensorId(composite);
		if(csc != null) {
			for(String s : csc.getSensorIds()) {
				// if sensor and contained sensor match, we've found the reference
				if(s.equals(containedSensor)) {
					contained = true;
					break;
				}
				// if this isn't a composite, continue
				else {
					CompositeSensorConfiguration returnConf = getConfigBySensorId(s);
					if(returnConf == null) {
						continue;
					}
					// try again with this sub-composite
					else if(isSensorContainedInSensor(s, containedSensor)) {
						contained = true;
						break;
					}
				}
			}
		}
		
		return contained;
	}
	
	/** 
	 * Updates the properties of the given composite sensor on the server
	 * 
	 * @see {@link ICompositeSensorService}.updateCompositeSensor
	 ***/
	@Override
	public void updateCompositeSensor(CompositeSensorConfiguration sensor) {
		UpdateCustomSensorConfigurationRequester ucsc = new UpdateCustomSensorConfigurationRequester(
				ServerConnectionData.getInstance().getHost(), sensor);		
		ucsc.run();
	}
	
	/** 
	 * Deletes the given composite sensor from the server
	 * 
	 * @see {@link ICompositeSensorService}.deleteCompositeSensor
	 ***/
	@Override
	public void deleteCompositeSensor(CompositeSensorConfiguration sensor) {
		DeleteCustomSensorConfigurationRequester dcsc = new DeleteCustomSensorConfigurationRequester(
				ServerConnectionData.getInstance().getHost(), sensor.getId()); 
		dcsc.run();
	}
	
	/** 
	 * Returns all composite sensors on the server
	 * 
	 * @see {@link ICompositeSensorService}.getCompositeSensors 
	 ***/
	@Override
	public Collection<CompositeSensorConfiguration> getCompositeSensors() {
		return compositeSensors.values();
	}

	/**
	 * Tests if the given name for a composite sensor is unique
	 * 
	 * @see {@link ICompositeSensorService}.isNameUnique
	 */
	@Override
	public boolean isNameUnique(CompositeSensorConfiguration composite, String name) {
		name = name.trim();
		boolean unique = true;
		
		// if the name is the same name the current one has, return true
		if(composite != null && composite.getLabel().equals(name))
			return unique;
		
		// loop through all composite sensors and if we find one with the same name,
		// the given name isn't unique
		for(CompositeSensorConfiguration cs : compositeSensors.values()) {
			if(cs.getLabel().equals(name)) {
				unique = false;
				break;
			}
		}
		
		return unique;
	}
	
	@Override
	public String getCompositeTypeName(CompositeSensorType type) {
		if(type.isAverage()) {
			return Messages.average;
		}
		else if (type.isMaximum()) {
			return Messages.maximum;
		}
		else if (type.isMinimum()) {
			return Messages.minimum;
		}
		else if (type.isSum()) {
			return Messages.total;
		}
		
		return null;
	}

	/**
	 * Looks up the loaded {@link CompositeSensorConfiguration} whose custom sensor id matches the given id.
	 * 
	 * @see {@link ICompositeSensorService}.getConfigBySensorId 
	 */
	@Override
	public CompositeSensorConfiguration getConfigBySensorId(String sensorId) {
		CompositeSensorConfiguration returnCsc = null;
		for(CompositeSensorConfiguration csc : compositeSensors.values()) {
			if(csc.getCustomSensorId().equals(sensorId)) {
				returnCsc = csc;
				break;
			}
		}
		
		return returnCsc;
	}

	@Override
	public void handleEventChannel(ServerEvent event) {
		if(event instanceof CustomSensorConfigurationEvent) handleEventChannel((CustomSensorConfigurationEvent) event);
	}

	/**
	 * Handles event channel updates by creating/editing/deleting custom sensor
	 * configurations. 
	 * 
	 * @param event the {@link CustomSensorConfigurationEvent}
	 * 
	 */
	private void handleEventChannel(CustomSensorConfigurationEvent event) {	
		if(event.getCustomSensorConfiguration() instanceof CompositeSensorConfiguration) {
			CompositeSensorConfiguration config = (CompositeSensorConfiguration) event.getCustomSensorConfiguration();
			
			if(event.getEventType() == ServerEvent.EventType.CREATE)	{
				compositeSensors.put(config.getId(), config);
				
				for(ICompositeSensorListener listener : listeners)
					listener.compositeSensorCreated(config);
			}
			else	if(event.getEventType() == ServerEvent.EventType.UPDATE) {
				compositeSensors.put(config.getId(), config);
				
				for(ICompositeSensorListener listener : listeners) 
					listener.compositeSensorUpdated(config);
			}
			else if(event.getEventType() == ServerEvent.EventType.DELETE) {
				compositeSensors.remove(config.getId());
				
				for(ICompositeSensorListener listener : listeners) 
					listener.compositeSensorRemoved(config);
			}
		}
	}

	/**
	 * Adds the given listener to the list of listeners for composite sensor events
	 * 
	 * @see {@link ICompositeSensorService}.addCompositeSensorListener 
	 */
	@Override
	public void addCompositeSensorListener(ICompositeSensorListener listener) {
		listeners.add(listener);
	}


	/**
	 * Removes the given listener from the list of listeners for composite sensor events
	 * 
	 * @see {@link ICompositeSensorService}.removeCompositeSensorListener 
	 */
	@Override
	public void removeCompositeSensorListener(ICompositeSensorListener listener) {
		listeners.remove(listener);
	}
	
}
