/*
 * Stand-in for the client application's ObjectCache (another plug-in of the client): hands out one
 * shared instance for equal values and counts the references to it.
 */
package com.obmenix.isxc.util;

import java.util.HashMap;
import java.util.Map;

public class ObjectCache<T> {

	private final Map<T, T> instances = new HashMap<>();
	private final Map<T, Integer> counts = new HashMap<>();

	/**
	 * Returns the shared instance equal to the value (the value itself the first time) and counts it.
	 */
	public synchronized T getRef(T value) {
		if (value == null)
			return null;
		T shared = instances.putIfAbsent(value, value);
		if (shared == null)
			shared = value;
		counts.merge(shared, 1, Integer::sum);
		return shared;
	}

	/**
	 * Uncounts one reference to the value, and drops the shared instance at zero.
	 */
	public synchronized void deleteRef(T value) {
		Integer count = value == null ? null : counts.get(value);
		if (count == null)
			return;
		if (count <= 1) {
			counts.remove(value);
			instances.remove(value);
		} else {
			counts.put(value, count - 1);
		}
	}
}
