/*
 * Stand-in for the front panel framework, which no registry serves: only the members that this project calls.
 */
package ej.fp;

/**
 * The base class of the widgets of a front panel project.
 */
public abstract class Widget {

	private int x;
	private int y;
	private int width;
	private int height;
	private Object currentImage;

	/**
	 * Places and sizes the widget on the device.
	 */
	public void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * Gets the x of the widget on the device.
	 */
	public int getAbsoluteX() {
		return this.x;
	}

	/**
	 * Gets the y of the widget on the device.
	 */
	public int getAbsoluteY() {
		return this.y;
	}

	/**
	 * Tells whether the device point is inside the widget.
	 */
	public boolean isOver(int x, int y) {
		return x >= this.x && x < this.x + this.width && y >= this.y && y < this.y + this.height;
	}

	/**
	 * Gets the image that shows the widget, or null.
	 */
	public Object getCurrentImage() {
		return this.currentImage;
	}

	/**
	 * Sets the image that shows the widget, one made by {@link FrontPanel#newImage}.
	 */
	public void setCurrentImage(Object image) {
		this.currentImage = image;
	}

	/**
	 * Called when the device starts.
	 */
	public void start() {
	}

	/**
	 * Called when the device ends.
	 */
	public void dispose() {
	}
}
