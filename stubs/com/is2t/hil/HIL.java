/*
 * Stand-in for the simulator host, which no registry serves: only the members that this project calls.
 */
package com.is2t.hil;

import java.util.ArrayList;
import java.util.List;

/**
 * The simulator host.
 */
public final class HIL {

	private static final HIL INSTANCE = new HIL();

	private final List<StopListener> stopListeners = new ArrayList<>();

	/**
	 * Gets the host.
	 */
	public static HIL getInstance() {
		return INSTANCE;
	}

	/**
	 * Registers a listener told when the host stops.
	 */
	public synchronized void addStopListener(StopListener listener) {
		this.stopListeners.add(listener);
	}

	/**
	 * Stops the host: tells every registered listener.
	 */
	public synchronized void stop() {
		for (final StopListener listener : this.stopListeners) {
			listener.stop(true);
		}
	}
}
