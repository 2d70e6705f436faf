/*
 * Stand-in for the front panel framework, which no registry serves: only the members that this project calls.
 */
package ej.fp;

/**
 * Implemented by a widget that takes mouse input. Coordinates are relative to the widget.
 */
public interface MouseListener {

	/**
	 * The mouse buttons.
	 */
	enum MouseButton {
		/** The first button. */
		FIRST_BUTTON,
		/** The second button. */
		SECOND_BUTTON,
		/** The third button. */
		THIRD_BUTTON,
		/** Any other button. */
		OTHER_BUTTON
	}

	/**
	 * The mouse enters the widget.
	 */
	void mouseEntered(int x, int y);

	/**
	 * The mouse exits the widget.
	 */
	void mouseExited(int x, int y);

	/**
	 * A button is pressed over the widget.
	 */
	void mousePressed(int x, int y, MouseButton button);

	/**
	 * A button pressed over the widget is released.
	 */
	void mouseReleased(int x, int y, MouseButton button);

	/**
	 * The mouse is dragged over the widget.
	 */
	void mouseDragged(int x, int y);

	/**
	 * The mouse moves over the widget.
	 */
	void mouseMoved(int x, int y);

	/**
	 * The wheel turns over the widget.
	 */
	void mouseWheelMoved(int x, int y, MouseButton button, int rotation);
}
