package com.bravetor.fp;

import ej.fp.MouseListener;
import ej.fp.Widget;

/**
 * Tracks mouse event to generate a flow of well ordered calls of ({@link MouseListener} APIs for a given {@link Widget}
 */
public final class WidgetMouseTracker extends ButtonMask {

	private final Widget widget;
	private boolean entered;

	/**
	 * Tracks the mouse events to generate calls to the {@link MouseListener} APIs of the specifies widget.
	 */
	public WidgetMouseTracker(Widget widget) {
		// The widget must implement MouseListener. Every callback casts it inside its try block,
		// so a failing cast goes to DeviceImpl.handleError like any listener error.
		this.widget = widget;
	}

	/**
	 * Checks if the mouse of the event is over or exit of the {@link #widget}.
	 * If it does, calls the enter/exit mouse APIs.
	 *
	 * @param event
	 *              The mouse event.
	 */
	public final void updateHover(MouseEvent event) {
		// Enter and exit fire only when the hover state changes, so repeated events over the
		// widget give one mouseEntered. Exit coordinates fall outside the widget.
		final boolean onWidget = this.widget.isOver(event.getX(), event.getY());
		if (onWidget) {
			if (!this.entered) {
				try {
					((MouseListener) this.widget).mouseEntered(relativeX(event), relativeY(event));
				} catch (Throwable e) {
					DeviceImpl.handleError(e);
				}
			}
		} else {
			if (this.entered) {
				try {
					((MouseListener) this.widget).mouseExited(relativeX(event), relativeY(event));
				} catch (Throwable e) {
					DeviceImpl.handleError(e);
				}
			}
		}
		// This is updated even when the listener throws, so a failing callback is not retried on
		// the next event.
		this.entered = onWidget;
	}

	/**
	 * Calls the the {@link MouseListener#mousePressed(int, int, ej.fp.MouseListener.MouseButton)} API of the
	 * {@link #widget}
	 * in case of mouse is over the widget and the button is not already pressed.
	 *
	 * @param event
	 *               The mouse event.
	 * @param button
	 *               The mouse button.
	 */
	public final void press(MouseEvent event, int button) {
		// A press counts only over the widget and only once per button until it is released. For
		// example, two presses of button 1 with no release give one mousePressed.
		if (this.entered && !isBitSet(button)) {
			setBit(button);
			try {
				((MouseListener) this.widget).mousePressed(relativeX(event), relativeY(event),
						MouseEvent.toMouseButton(button));
			} catch (Throwable e) {
				DeviceImpl.handleError(e);
			}
		}
	}

	/**
	 * Calls the the {@link MouseListener#mouseReleased(int, int, ej.fp.MouseListener.MouseButton)} API of the
	 * {@link #widget}
	 * in case the button was already pressed.
	 *
	 * @param event
	 *               The mouse event.
	 * @param button
	 *               The mouse button.
	 */
	public final void release(MouseEvent event, int button) {
		// Release does not require hover. A button pressed inside and released outside still gets
		// mouseReleased, with coordinates that may be negative or beyond the widget.
		if (isBitSet(button)) {
			clearBit(button);
			try {
				((MouseListener) this.widget).mouseReleased(relativeX(event), relativeY(event),
						MouseEvent.toMouseButton(button));
			} catch (Throwable e) {
				DeviceImpl.handleError(e);
			}
		}
	}

	/**
	 * Calls the the {@link MouseListener#mouseWheelMoved(int, int, ej.fp.MouseListener.MouseButton, int)} API of the
	 * {@link #widget}
	 * in case of mouse is over the widget.
	 *
	 * @param event
	 *                 The mouse event.
	 * @param button
	 *                 the wheel mouse button
	 * @param rotation
	 *                 The wheel rotation.
	 */
	public final void mouseWheel(MouseEvent event, int button, int rotation) {
		if (this.entered) {
			try {
				((MouseListener) this.widget).mouseWheelMoved(relativeX(event), relativeY(event),
						MouseEvent.toMouseButton(button),
						rotation);
			} catch (Throwable e) {
				DeviceImpl.handleError(e);
			}
		}
	}

	/**
	 * Calls the the {@link MouseListener#mouseDragged(int, int)} API of the {@link #widget}
	 * in case of mouse is over the widget.
	 *
	 * @param event
	 *               The mouse event.
	 */
	public final void drag(MouseEvent event) {
		// Drag, move and wheel reach the widget only while entered is set, and only updateHover
		// changes it, so updateHover must run first for each event.
		if (this.entered) {
			try {
				((MouseListener) this.widget).mouseDragged(relativeX(event), relativeY(event));
			} catch (Throwable e) {
				DeviceImpl.handleError(e);
			}
		}
	}

	/**
	 * Calls the the {@link MouseListener#mouseMoved(int, int)} API of the {@link #widget}
	 * in case of mouse is over the widget.
	 *
	 * @param event
	 *               The mouse event.
	 */
	public final void move(MouseEvent event) {
		if (this.entered) {
			try {
				((MouseListener) this.widget).mouseMoved(relativeX(event), relativeY(event));
			} catch (Throwable e) {
				DeviceImpl.handleError(e);
			}
		}
	}

	private int relativeX(MouseEvent event) {
		// For example, event x 150 on a widget at absolute x 100 gives 50.
		return event.getX() - widget.getAbsoluteX();
	}

	private int relativeY(MouseEvent event) {
		return event.getY() - widget.getAbsoluteY();
	}

}
