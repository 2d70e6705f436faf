package engine_awt;

import com.bravetor.fp.DeviceImpl;
import com.bravetor.fp.MouseEvent;
import com.bravetor.fp.WidgetMouseTracker;

import ej.fp.MouseListener;
import ej.fp.Widget;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * The window that shows the device at its skin's size and feeds the mouse input to its widgets. Closing it ends the
 * program.
 */
public class DeviceWindow {

	private final DeviceImpl device;
	private final List<WidgetMouseTracker> trackers = new ArrayList<>();
	private final JComponent component;
	private final JFrame frame;

	/**
	 * Creates the window of a device; it is shown by {@link #showWindow()}.
	 *
	 * @param device
	 *               the device.
	 */
	public DeviceWindow(DeviceImpl device) {
		this.device = device;
		for (final Widget widget : device) {
			if (widget instanceof MouseListener) {
				this.trackers.add(new WidgetMouseTracker(widget));
			}
		}
		this.component = new JComponent() {
			{
				enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK
						| AWTEvent.MOUSE_WHEEL_EVENT_MASK);
			}

			@Override
			protected void paintComponent(Graphics g) {
				paintDevice(g);
			}

			@Override
			protected void processMouseEvent(java.awt.event.MouseEvent e) {
				dispatch(e);
			}

			@Override
			protected void processMouseMotionEvent(java.awt.event.MouseEvent e) {
				dispatch(e);
			}

			@Override
			protected void processMouseWheelEvent(MouseWheelEvent e) {
				dispatch(e);
			}
		};
		final DeviceImage skin = device.getSkin();
		this.component.setPreferredSize(new Dimension(skin.getWidth(), skin.getHeight()));
		this.frame = new JFrame();
		this.frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.frame.setResizable(false);
		this.frame.add(this.component);
		this.frame.pack();
	}

	private void paintDevice(Graphics g) {
		g.drawImage(this.device.getSkin(), 0, 0, null);
		for (final Widget widget : this.device) {
			final Object image = widget.getCurrentImage();
			if (image instanceof Image) {
				g.drawImage((Image) image, widget.getAbsoluteX(), widget.getAbsoluteY(), null);
			}
		}
	}

	private void dispatch(java.awt.event.MouseEvent awtEvent) {
		final MouseEvent event = new MouseEvent();
		event.setPosition(awtEvent.getX(), awtEvent.getY());
		for (final WidgetMouseTracker tracker : this.trackers) {
			// Hover first: leaving the component is an exit, and the other calls need the hover state.
			tracker.updateHover(event);
			switch (awtEvent.getID()) {
				case java.awt.event.MouseEvent.MOUSE_PRESSED -> tracker.press(event, awtEvent.getButton());
				case java.awt.event.MouseEvent.MOUSE_RELEASED -> tracker.release(event, awtEvent.getButton());
				case java.awt.event.MouseEvent.MOUSE_DRAGGED -> tracker.drag(event);
				case java.awt.event.MouseEvent.MOUSE_MOVED -> tracker.move(event);
				case java.awt.event.MouseEvent.MOUSE_WHEEL -> tracker.mouseWheel(event, awtEvent.getButton(),
						((MouseWheelEvent) awtEvent).getWheelRotation());
				default -> {
					// Entered, exited and clicked only change the hover state.
				}
			}
		}
	}

	/**
	 * Shows the window.
	 */
	public void showWindow() {
		this.frame.setVisible(true);
	}

	/**
	 * Closes the window.
	 */
	public void closeWindow() {
		this.frame.dispose();
	}

	/**
	 * Gets the component that shows the device.
	 */
	public JComponent getDeviceComponent() {
		return this.component;
	}

	/**
	 * Repaints the whole device.
	 */
	public void repaintDevice() {
		this.component.repaint();
	}

	/**
	 * Repaints a region of the device.
	 */
	public void repaintDevice(int x, int y, int w, int h) {
		this.component.repaint(x, y, w, h);
	}
}
