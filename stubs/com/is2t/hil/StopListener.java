/*
 * Stand-in for the simulator host, which no registry serves: only the members that this project calls.
 */
package com.is2t.hil;

/**
 * Told when the simulator host stops.
 */
public interface StopListener {

	/**
	 * Called when the host stops.
	 *
	 * @param b
	 *          true when the simulated application has ended.
	 */
	void stop(boolean b);
}
