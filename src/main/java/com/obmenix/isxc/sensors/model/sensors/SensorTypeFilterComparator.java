/*
 * Orders sensor type filters by label using one ICU Collator for the default locale, created once
 * per comparator instance.
 */
package com.obmenix.isxc.sensors.model.sensors;

import com.ibm.icu.text.Collator;

import java.util.Comparator;

public class SensorTypeFilterComparator implements Comparator<SensorTypeFilter.IFilter> {

	private final Collator collator = Collator.getInstance();
	
	@Override
	public int compare(SensorTypeFilter.IFilter filter1, SensorTypeFilter.IFilter filter2) {
		return collator.compare(filter1.getLabel(), filter2.getLabel());
	}
}
