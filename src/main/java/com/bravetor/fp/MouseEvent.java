package com.bravetor.fp;

import ej.fp.MouseListener;

/**
 * Represents a mouse event which regroups all necessary data to generate mouse listener calls.
 */
public final class MouseEvent extends ButtonMask {

	/**
	 * Coordinates are absolute on the device. WidgetMouseTracker subtracts the widget's absolute
	 * position to get widget-relative values.
	 */
	private int positionX;
	private int positionY;

	/**
	 * Get the {@link #positionX}.
	 */
	public final int getX() {
		return this.positionX;
	}

	/**
	 * Get the {@link #positionY}.
	 */
	public final int getY() {
		return this.positionY;
	}

	/**
	 * Sets the position.
	 *
	 * @param x
	 *          Position on the x axis of the event. Relative to the top left corner of the device.
	 *
	 * @param y
	 *          Position on the y axis of the event. Relative to the top left corner of the device.
	 */
	public final void setPosition(int x, int y) {
		this.positionX = x;
		this.positionY = y;
	}

	/**
	 * Convert from an int representing a mouse button to a {@link MouseListener.MouseButton}.
	 *
	 * @param button
	 *               native button code
	 *
	 * @return a {@link MouseListener.MouseButton}
	 */
	public static MouseListener.MouseButton toMouseButton(int button) {
		// This maps AWT button codes. Any other code, including NOBUTTON, becomes OTHER_BUTTON, so
		// the result is never null.
		switch (button) {
			case java.awt.event.MouseEvent.BUTTON1:
				return MouseListener.MouseButton.FIRST_BUTTON;
			case java.awt.event.MouseEvent.BUTTON2:
				return MouseListener.MouseButton.SECOND_BUTTON;
			case java.awt.event.MouseEvent.BUTTON3:
				return MouseListener.MouseButton.THIRD_BUTTON;
			default:
				return MouseListener.MouseButton.OTHER_BUTTON;
		}
	}
}
