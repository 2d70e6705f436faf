/*
 * Runs the front panel's life cycle. start checks the framework version from system properties,
 * builds the device through a factory and builder, ending the process when the factory reports
 * parse errors, makes a window when a display exists, starts every widget, shows the window and
 * notifies FrontPanelListener services. stop reverses this: it closes the window, disposes the
 * device, notifies listeners and exits the process. The window may be null, so repaint calls and
 * getDeviceWidget then do nothing or return null. User classes are loaded and instantiated by
 * reflection, requiring a public no-argument constructor.
 */
package com.bravetor.fp;

import com.is2t.hil.HIL;
import com.is2t.hil.StopListener;

import ej.fp.Device;
import ej.fp.FrontPanel;
import ej.fp.FrontPanelListener;
import ej.fp.Widget;

import engine_awt.DeviceBuilder;
import engine_awt.DeviceFactory;
import engine_awt.DeviceImage;
import engine_awt.DeviceWindow;
import engine_awt.ParseError;

import java.awt.GraphicsEnvironment;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

/**
 * Default {@link FrontPanel} implementation. It builds the device and, when a display is available, shows it in a
 * window.
 */
public class FrontPanelImpl extends FrontPanel implements StopListener {

	/**
	 * Passed to forceStop: 0 when stop completes, 1 when checkError finds factory errors.
	 */
	private static final int EXIT_CODE_SUCCESS = 0;
	private static final int EXIT_CODE_FRONT_PANEL_ERROR = 1;

	/** The list of contributors */
	private final List<FrontPanelListener> contributors = new ArrayList<>();
	/** The current device */
	private DeviceImpl currentDevice;
	/** The current window */
	private DeviceWindow window;

	/**
	 * Valid only once start has stored the device; earlier calls throw.
	 */
	@Override
	public Device getDevice() {
		if (this.currentDevice == null) {
			throw new IllegalStateException(
					"Device not created yet, cannot call FrontPanel.getDevice() API");
		}
		return this.currentDevice;
	}

	/**
	 * The version check runs first, so a mismatch stops start before any device is built. The
	 * device is stored before widgets start, so getDevice already works inside widget start
	 * methods.
	 */
	@Override
	public void start() {

		// Check framework library version
		checkVersion();
		// Create the default device
		final DeviceImpl device = createDevice();
		// Save the device
		this.currentDevice = device;
		// Create the window according to the device
		final DeviceWindow window = createWindow(device);
		this.window = window;
		// Start all widgets
		for (Widget widget : device) {
			// Each widget's failure is handled on its own, so one failing widget does not keep the
			// rest from starting.
			try {
				widget.start();
			} catch (final Throwable e) {
				DeviceImpl.handleError(e);
			}
		}

		// Make visible
		if (window != null && !FrontPanelState.getBoolean("ej.fp.headless", GraphicsEnvironment.isHeadless())) {
			// ej.fp.headless is looked up through FrontPanelState (system property, saved state,
			// .default property), with AWT's headless flag as the last fallback; true keeps the
			// window hidden.
			window.showWindow();
		}

		// Call all FrontPanel listeners
		try {
			// Listeners are loaded with FrontPanel's class loader; a loading failure is ignored
			// and those already added stay in the list.
			ServiceLoader.load(FrontPanelListener.class, FrontPanel.class.getClassLoader()).iterator()
					.forEachRemaining(this.contributors::add);
		} catch (Throwable e) {
		}

		// Runs after widgets start and the window shows; an onStart that throws ends start and
		// skips later listeners.
		this.contributors.forEach(FrontPanelListener::onStart);
	}

	/**
	 * Returns null when AWT is headless or the window constructor throws.
	 */
	private static DeviceWindow createWindow(DeviceImpl device) {
		DeviceWindow window = null;
		if (!GraphicsEnvironment.isHeadless()) {
			try {
				window = new DeviceWindow(device);
			} catch (Throwable e) {
				// The window needs a usable display; without one the simulator goes on without a window.
				System.out.println(
						"Front Panel window unavailable: no usable display. The simulator runs without a window.");
			}
		}
		return window;
	}

	/**
	 * The list is empty if start never reached listener loading.
	 */
	@Override
	protected void onStop() {
		this.contributors.forEach(FrontPanelListener::onStop);
	}

	/**
	 * Check the version.
	 */
	private void checkVersion() {
		// The internal property gives the supported version and the user property the provided
		// one; a mismatch or a missing property ends as RuntimeException with the library prefix.
		try {
			final String frameworkUserVersion = System.getProperty("frontpanel.framework.user.version");
			checkVersion(System.getProperty("frontpanel.framework.intern.version"), frameworkUserVersion);
		} catch (Exception e) {
			throw new RuntimeException("Front Panel library error (engine's framework library): " + e.getMessage(), e);
		}
	}

	@Override
	public void checkVersion(String supportedVersion, String providedVersion) {
		ButtonMask.checkVersion(supportedVersion, providedVersion);
	}

	private DeviceImpl createDevice() {

		// Create and check device factory
		final DeviceFactory factory = new DeviceFactory();
		final DeviceBuilder builder = new DeviceBuilder(factory);
		// Checked both after builder creation and after build, so errors from either stage end the
		// process before the device is used.
		checkError(factory);

		// Create device
		final DeviceImpl device = builder.build();
		checkError(factory);

		// Registered only after the device built without reported errors.
		HIL.getInstance().addStopListener(this);

		return device;
	}

	@Override
	public void stop(boolean b) {
		// The boolean is ignored. currentDevice must already be set, since it is disposed without
		// a null check.
		if (this.window != null) {
			this.window.closeWindow();
		}
		this.currentDevice.dispose();
		onStop();

		forceStop(EXIT_CODE_SUCCESS);
	}

	/**
	 * A SecurityException is swallowed, so this method can return normally.
	 */
	private static void forceStop(int exitCode) {
		try {
			System.exit(exitCode);
		} catch (SecurityException e) {
			// A security manager forbids exiting; ignore.
		}
	}

	/**
	 * Check the error(s) of the specified factory and print them in the console if an error occurred, then exit.
	 */
	private static void checkError(DeviceFactory f) {
		// Prints errors 0 to lastErrorIndex labelled from 1, so lastErrorIndex 1 prints errors 1
		// and 2, then resets it to -1 so they are not printed again. The exit happens whenever
		// hasErrors is true, even if nothing was printed.
		if (f.hasErrors()) {
			final PrintStream out = System.out;
			if (f.lastErrorIndex != -1) {
				boolean fatal = false;
				int label = 0;
				for (int i = 0; i <= f.lastErrorIndex; i++) {
					final ParseError error = f.errors[i];
					label++;
					final char[] source = f.sources[i];
					final String fileName = f.fileNames[i];
					out.println(label + " : " + error.getHeader() + " :");
					out.println(error.getDescription());
					out.println(f.formatLocation(error.getLine(), error.getColumn(), source, fileName));
					fatal |= error.isFatal();
				}
				f.lastErrorIndex = -1;
			}
			forceStop(EXIT_CODE_FRONT_PANEL_ERROR);
		}
	}

	@Override
	public PrintStream getPrintStream() {
		return System.out;
	}

	@Override
	public Object getDeviceWidget() {
		if (this.window != null) {
			return this.window.getDeviceComponent();
		}
		return null;
	}

	@Override
	public DeviceImage newImage(InputStream is) {
		// sneakyThrow rethrows the original throwable unwrapped, including checked ones; the throw
		// keyword satisfies the compiler since sneakyThrow never returns.
		try {
			return new DeviceImage(is);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	public DeviceImage newImage(int width, int height, int imageType, boolean isAlpha) {
		return new DeviceImage(width, height, imageType, isAlpha);
	}

	@Override
	public void repaintDevice() {
		if (this.window != null) {
			this.window.repaintDevice();
		}
	}

	@Override
	public void repaintDevice(int x, int y, int w, int h) {
		if (this.window != null) {
			this.window.repaintDevice(x, y, w, h);
		}
	}

	@Override
	public void repaintWidget(Widget widget, int x, int y, int w, int h) {
		// Widget and region are ignored; the whole device is repainted.
		repaintDevice();
	}

	@Override
	public void repaintWidget(Widget widget) {
		repaintDevice();
	}

	@Override
	public Class getUserClass(Class context, Class interfaze, String className) {
		try {
			// Loads through the context class's loader; getConstructor enforces a public
			// no-argument constructor and the interface check runs only when interfaze is
			// non-null.
			final Class<?> userClass = context.getClassLoader().loadClass(className);
			if (userClass == null) {
				throw new ClassNotFoundException();
			}
			userClass.getConstructor();
			if (interfaze != null && !interfaze.isAssignableFrom(userClass)) {
				throw new IllegalArgumentException(
						"Class " + className + " cannot be casted as " + interfaze.getName());
			}
			return userClass;
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("No available class " + className + " in classpath", e);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException("No available default constructor in class " + className, e);
		} catch (SecurityException e) {
			throw new IllegalArgumentException("Cannot load the class " + className, e);
		}
	}

	@Override
	public Object newUserInstance(Class context, Class interfaze, String className) {
		try {
			// getUserClass's specific IllegalArgumentException is caught below and replaced by the
			// generic message, and no cause is kept.
			final Class<?> userClass = getUserClass(context, interfaze, className);
			final Constructor<?> publicConstructor = userClass.getConstructor();
			final Object instance = publicConstructor.newInstance();
			return interfaze == null ? instance : interfaze.cast(instance);
		} catch (InstantiationException | IllegalArgumentException | InvocationTargetException
				| NoSuchMethodException | SecurityException e) {
			throw new IllegalArgumentException("Could not instantiate listener class " + className);
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException("Could not access listener class " + className);
		}
	}

	// Rethrows any throwable, checked or not, without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at call sites and the cast is erased, so the throwable
		// is thrown as is without a throws clause.
		throw (T) thrown;
	}

}
