/*
 * Stand-in for the simulator host's start, which no registry serves.
 */
package com.is2t.hil;

import com.bravetor.fp.FrontPanelImpl;

import java.io.IOException;

/**
 * Starts the front panel, runs while the simulated application runs (until standard input ends), then stops the
 * host.
 */
public final class Launcher {

	private Launcher() {
	}

	/**
	 * Starts the front panel.
	 */
	public static void main(String[] args) throws IOException {
		new FrontPanelImpl().start();
		while (System.in.read() != -1) {
			// The simulated application runs.
		}
		HIL.getInstance().stop();
	}
}
