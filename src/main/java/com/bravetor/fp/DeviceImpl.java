package com.bravetor.fp;

import ej.fp.Device;
import ej.fp.Widget;

import engine_awt.DeviceImage;

import java.util.Iterator;
import java.util.List;

/**
 * The built device: its skin and its widgets, in the order of the device description.
 */
public class DeviceImpl extends Device implements Iterable<Widget> {

	private final DeviceImage skin;
	private final List<Widget> widgets;

	/**
	 * Creates a device.
	 *
	 * @param skin
	 *                the image of the device.
	 * @param widgets
	 *                the widgets, in the order of the description.
	 */
	public DeviceImpl(DeviceImage skin, List<Widget> widgets) {
		this.skin = skin;
		this.widgets = widgets;
	}

	/**
	 * Gets the image of the device.
	 */
	public DeviceImage getSkin() {
		return this.skin;
	}

	@Override
	public Iterator<Widget> iterator() {
		return this.widgets.iterator();
	}

	/**
	 * Tells each widget that the device ends.
	 */
	public void dispose() {
		for (final Widget widget : this.widgets) {
			try {
				widget.dispose();
			} catch (final Throwable e) {
				handleError(e);
			}
		}
	}

	/**
	 * Prints an error of a widget with its stack trace; the caller goes on.
	 */
	public static void handleError(Throwable e) {
		e.printStackTrace();
	}
}
