package com.obmenix.isxc.sensors.model.sensors;

import com.ibm.icu.text.Collator;

import java.util.Comparator;

public class SensorTypeFilterComparator implements Comparator<SensorTypeFilter.IFilter> {

	/**
	 * Orders by localized label using the collator for the default locale, not by value or
	 * classpath.
	 */
	private final Collator collator = Collator.getInstance();
	
	@Override
	public int compare(SensorTypeFilter.IFilter arg0, SensorTypeFilter.IFilter arg1) {
		return collator.compare(arg0.getLabel(), arg1.getLabel());
	}
}
