/*
 * Stand-in for the front panel framework, which no registry serves: only the members that this project calls.
 */
package ej.fp;

/**
 * Listens to the start and stop of the front panel; found with ServiceLoader.
 */
public interface FrontPanelListener {

	/**
	 * Called once every widget has started.
	 */
	void onStart();

	/**
	 * Called when the front panel stops.
	 */
	void onStop();
}
