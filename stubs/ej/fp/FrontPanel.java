/*
 * Stand-in for the front panel framework, which no registry serves: only the members that this project calls.
 */
package ej.fp;

import java.io.InputStream;
import java.io.PrintStream;

/**
 * The front panel engine that a simulator host starts: it builds the device and serves the widgets.
 */
public abstract class FrontPanel {

	/**
	 * Builds the device, shows it and starts its widgets.
	 */
	public abstract void start();

	/**
	 * Called when the front panel stops.
	 */
	protected abstract void onStop();

	/**
	 * Gets the device built by {@link #start()}.
	 */
	public abstract Device getDevice();

	/**
	 * Checks that the provided framework version is in the range of the supported one.
	 */
	public abstract void checkVersion(String supportedVersion, String providedVersion);

	/**
	 * Gets the stream where the front panel prints.
	 */
	public abstract PrintStream getPrintStream();

	/**
	 * Gets the component that shows the device, or null without a window.
	 */
	public abstract Object getDeviceWidget();

	/**
	 * Creates an image from an encoded image stream.
	 */
	public abstract Object newImage(InputStream is);

	/**
	 * Creates a blank image of the given size.
	 */
	public abstract Object newImage(int width, int height, int imageType, boolean isAlpha);

	/**
	 * Repaints the whole device.
	 */
	public abstract void repaintDevice();

	/**
	 * Repaints a region of the device.
	 */
	public abstract void repaintDevice(int x, int y, int w, int h);

	/**
	 * Repaints a region of a widget.
	 */
	public abstract void repaintWidget(Widget widget, int x, int y, int w, int h);

	/**
	 * Repaints a widget.
	 */
	public abstract void repaintWidget(Widget widget);

	/**
	 * Loads a class of the front panel project that implements the given interface.
	 */
	public abstract Class getUserClass(Class context, Class interfaze, String className);

	/**
	 * Creates an instance of a class of the front panel project that implements the given interface.
	 */
	public abstract Object newUserInstance(Class context, Class interfaze, String className);
}
