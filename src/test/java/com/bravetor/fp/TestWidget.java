/*
 * A widget for the tests that adds itself to a shared list when started and records each mouse
 * call as text, in call order; when failing is set, each mouse call is recorded and then throws.
 * Its dispose prints its x position to standard output, which the process test reads.
 */
package com.bravetor.fp;

import ej.fp.MouseListener;
import ej.fp.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * A widget of the tests' front panel project: records its start and its mouse calls.
 */
public class TestWidget extends Widget implements MouseListener {

	/**
	 * Static, so it spans every instance and every test until setUp clears it.
	 */
	static final List<TestWidget> started = new ArrayList<>();

	final List<String> events = new ArrayList<>();
	/**
	 * When true, each mouse call throws after it is recorded.
	 */
	boolean failing;

	@Override
	public void start() {
		started.add(this);
	}

	@Override
	public void dispose() {
		System.out.println("disposed at " + getAbsoluteX());
	}

	private void record(String event) {
		// Recorded before the throw, so a failing call still appears in events.
		this.events.add(event);
		if (this.failing) {
			throw new IllegalStateException("failing " + event);
		}
	}

	@Override
	public void mouseEntered(int x, int y) {
		record("entered " + x + "," + y);
	}

	@Override
	public void mouseExited(int x, int y) {
		record("exited " + x + "," + y);
	}

	@Override
	public void mousePressed(int x, int y, MouseButton button) {
		record("pressed " + x + "," + y + " " + button);
	}

	@Override
	public void mouseReleased(int x, int y, MouseButton button) {
		record("released " + x + "," + y + " " + button);
	}

	@Override
	public void mouseDragged(int x, int y) {
		record("dragged " + x + "," + y);
	}

	@Override
	public void mouseMoved(int x, int y) {
		record("moved " + x + "," + y);
	}

	@Override
	public void mouseWheelMoved(int x, int y, MouseButton button, int rotation) {
		record("wheel " + x + "," + y + " " + button + " " + rotation);
	}

	/**
	 * A widget whose start fails.
	 */
	public static class Failing extends TestWidget {

		@Override
		public void start() {
			// Throws before adding itself, so a failing widget is never in started.
			throw new IllegalStateException("start failed");
		}
	}
}
