/*
 * Stand-in for the client application's listener of startup service progress (another plug-in of
 * the client).
 */
package com.obmenix.isxc.services;

public interface IStartupServiceLifeCycleListener {

	void modelLoadIncrement(int done, int total);
}
