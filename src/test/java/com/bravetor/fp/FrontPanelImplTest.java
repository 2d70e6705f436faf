/*
 * Tests the front panel as the host starts it, each time on a fresh project directory holding a
 * description and a 100x80 skin, reached through a URL class loader set as the context class
 * loader for the duration of the start. The tests check building and starting widgets in
 * description order, listeners, version checks, the window showing the skin, mouse events
 * translated into widget coordinates, repainting, image creation and user class lookup. The widget
 * list in TestWidget and the version system properties are static state shared between tests, so
 * setUp resets them, and windows opened by one test are disposed after it. The screen tests read
 * real pixels and need a display.
 */
package com.bravetor.fp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ej.fp.FrontPanelListener;
import ej.fp.Widget;

import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The jobs of the front panel, through {@link FrontPanelImpl} as the host starts it, on a description of the tests'
 * front panel project.
 */
public class FrontPanelImplTest {

	/**
	 * Alpha is FF because getRGB on an opaque image reports full alpha, so screen and image reads
	 * compare equal.
	 */
	private static final int SKIN = 0xFF2040C0;
	private static final int RED = 0xFFFF0000;
	/**
	 * Places the widget at 10,20 covering 30x30, that is x 10 to 39 and y 20 to 49.
	 */
	private static final String WIDGET = "<widget class='com.bravetor.fp.TestWidget' x='10' y='20' width='30'"
			+ " height='30'/>";

	@Before
	public void setUp() {
		// The start checks these versions; versionCheck clears the user one to see the start fail.
		System.setProperty("frontpanel.framework.intern.version", "2.3.1");
		System.setProperty("frontpanel.framework.user.version", "2.3.0");
		// The list is static, so without this it would hold widgets from earlier tests.
		TestWidget.started.clear();
	}

	@After
	public void closeWindows() {
		// Disposes every window a test opened, so none is left showing for the next.
		Arrays.stream(Window.getWindows()).forEach(Window::dispose);
	}

	/** Writes a front panel project: its description with the given widgets, and a 100x80 skin. */
	static File project(String widgets) throws IOException {
		final File dir = Files.createTempDirectory("fp").toFile();
		Files.writeString(new File(dir, "device.xml").toPath(), "<device skin='skin.png'>\n" + widgets + "\n</device>");
		final BufferedImage skin = new BufferedImage(100, 80, BufferedImage.TYPE_INT_RGB);
		// Fills all 8000 pixels, with a scan width of 100 per row.
		skin.setRGB(0, 0, 100, 80, filled(100 * 80, SKIN), 0, 100);
		ImageIO.write(skin, "png", new File(dir, "skin.png"));
		return dir;
	}

	private static int[] filled(int size, int rgb) {
		final int[] pixels = new int[size];
		Arrays.fill(pixels, rgb);
		return pixels;
	}

	private static FrontPanelImpl start(String widgets) throws IOException {
		final Thread thread = Thread.currentThread();
		final ClassLoader previous = thread.getContextClassLoader();
		// The parent keeps the test classes, such as TestWidget, loadable, while the directory
		// supplies device.xml and skin.png.
		thread.setContextClassLoader(new URLClassLoader(new URL[] { project(widgets).toURI().toURL() }, previous));
		try {
			final FrontPanelImpl frontPanel = new FrontPanelImpl();
			frontPanel.start();
			return frontPanel;
		} finally {
			// Restored even when the start throws.
			thread.setContextClassLoader(previous);
		}
	}

	private static List<Widget> widgets(FrontPanelImpl frontPanel) {
		final List<Widget> widgets = new ArrayList<>();
		((Iterable<Widget>) frontPanel.getDevice()).forEach(widgets::add);
		return widgets;
	}

	private static String errorOutput(Callable<?> call) throws Exception {
		final PrintStream err = System.err;
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush makes each println reach the buffer at once.
		System.setErr(new PrintStream(out, true));
		try {
			call.call();
		} finally {
			System.setErr(err);
		}
		return out.toString();
	}

	/** Waits until the screen shows the pixel at a point of the component. */
	private static void assertShows(JComponent component, int x, int y, int rgb) throws Exception {
		final Robot robot = new Robot();
		// Tries up to 50 times, 100 ms apart, so about five seconds before failing.
		for (int i = 0; i < 50; i++) {
			// Waits until the event thread has handled everything queued before this empty task.
			SwingUtilities.invokeAndWait(() -> { });
			if (component.isShowing()) {
				final Point origin = component.getLocationOnScreen();
				if (robot.getPixelColor(origin.x + x, origin.y + y).getRGB() == rgb) {
					return;
				}
			}
			Thread.sleep(100);
		}
		fail("the screen does not show " + Integer.toHexString(rgb) + " at " + x + "," + y);
	}

	@Test
	public void startBuildsAndStartsTheWidgetsInOrder() throws Exception {
		// Before start there is no device, and asking for it throws.
		assertThrows(IllegalStateException.class, () -> new FrontPanelImpl().getDevice());
		final FrontPanelImpl frontPanel = start(WIDGET
				+ "<widget class='com.bravetor.fp.TestWidget' x='50' y='5' width='20' height='10'/>");
		final List<Widget> widgets = widgets(frontPanel);
		assertEquals(2, widgets.size());
		// The start order is the description order.
		assertEquals(TestWidget.started, widgets);
		assertEquals(10, widgets.get(0).getAbsoluteX());
		assertEquals(20, widgets.get(0).getAbsoluteY());
		assertEquals(50, widgets.get(1).getAbsoluteX());
	}

	@Test
	public void listenersStartOnceEveryWidgetHasStarted() throws Exception {
		// The listener's list is static and not cleared in setUp, so only entries after this
		// count.
		final int before = TestListener.startedAtOnStart.size();
		start(WIDGET + WIDGET);
		assertEquals(before + 1, TestListener.startedAtOnStart.size());
		// Two, because both widgets had started when the listener's onStart ran.
		assertEquals(2, (int) TestListener.startedAtOnStart.get(before));
	}

	@Test
	public void aFailingWidgetStartIsReportedAndTheOthersStart() throws Exception {
		// The failing widget comes first, so this checks that its failure does not stop the next
		// widget's start.
		final String err = errorOutput(() -> start(
				"<widget class='com.bravetor.fp.TestWidget$Failing' x='0' y='0' width='5' height='5'/>" + WIDGET));
		assertTrue(err, err.contains("java.lang.IllegalStateException: start failed"));
		// One, because Failing throws before adding itself.
		assertEquals(1, TestWidget.started.size());
	}

	@Test
	public void versionCheck() {
		final FrontPanelImpl frontPanel = new FrontPanelImpl();
		frontPanel.checkVersion("2.3.1", "2.2.9");
		frontPanel.checkVersion("2.3.1", "2.3.1-RC+47");
		for (final String refused : new String[] { "2.4.0", "2.3.2", "3.0.0" }) {
			assertThrows(refused, IllegalStateException.class, () -> frontPanel.checkVersion("2.3.1", refused));
		}
		System.clearProperty("frontpanel.framework.user.version");
		final RuntimeException e = assertThrows(RuntimeException.class, frontPanel::start);
		// Without the user version the start fails with this exact message.
		assertEquals("Front Panel library error (engine's framework library): Malformed version null", e.getMessage());
	}

	@Test
	public void startShowsTheSkin() throws Exception {
		assertNull(new FrontPanelImpl().getDeviceWidget());
		final JComponent component = (JComponent) start(WIDGET).getDeviceWidget();
		// 99,79 is the bottom-right pixel of the 100x80 skin.
		assertShows(component, 99, 79, SKIN);
		assertEquals(100, component.getWidth());
	}

	@Test
	public void mouseInputReachesTheWidget() throws Exception {
		final FrontPanelImpl frontPanel = start(WIDGET);
		final TestWidget widget = (TestWidget) widgets(frontPanel).get(0);
		final JComponent component = (JComponent) frontPanel.getDeviceWidget();
		final int button1 = java.awt.event.MouseEvent.BUTTON1;
		// Events are dispatched on this thread straight to the component, not through the screen;
		// at 15,25 the widget at 10,20 sees 5,5 and first gets an entered, then moved.
		mouse(component, java.awt.event.MouseEvent.MOUSE_MOVED, 15, 25, 0);
		mouse(component, java.awt.event.MouseEvent.MOUSE_MOVED, 16, 26, 0);
		mouse(component, java.awt.event.MouseEvent.MOUSE_PRESSED, 16, 26, button1);
		// The second press of the same button yields no second "pressed" entry.
		mouse(component, java.awt.event.MouseEvent.MOUSE_PRESSED, 16, 26, button1);
		// Button 0 is reported as OTHER_BUTTON and the last argument, 2, is the wheel rotation.
		component.dispatchEvent(new MouseWheelEvent(component, MouseWheelEvent.MOUSE_WHEEL, 0, 0, 16, 26, 0, false,
				MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 2));
		// 100,90 lies outside the widget, so the drag gives an exit at 90,70 and no "dragged"
		// entry.
		mouse(component, java.awt.event.MouseEvent.MOUSE_DRAGGED, 100, 90, 0);
		mouse(component, java.awt.event.MouseEvent.MOUSE_RELEASED, 100, 90, button1);
		assertEquals(Arrays.asList("entered 5,5", "moved 5,5", "moved 6,6", "pressed 6,6 FIRST_BUTTON",
				"wheel 6,6 OTHER_BUTTON 2", "exited 90,70", "released 90,70 FIRST_BUTTON"), widget.events);

		widget.failing = true;
		final String err = errorOutput(() -> {
			mouse(component, java.awt.event.MouseEvent.MOUSE_MOVED, 15, 25, 0);
			return null;
		});
		// Both messages appear, so a throw from the entered call does not stop the moved call.
		assertTrue(err, err.contains("failing entered 5,5"));
		assertTrue(err, err.contains("failing moved 5,5"));
	}

	private static void mouse(JComponent component, int id, int x, int y, int button) {
		// Modifiers 0 and a click count of 1; button 0 means no button.
		component.dispatchEvent(new java.awt.event.MouseEvent(component, id, 0, 0, x, y, 1, false, button));
	}

	@Test
	public void repaintShowsTheWidgetsNewPixels() throws Exception {
		final FrontPanelImpl frontPanel = start(WIDGET);
		final Widget widget = widgets(frontPanel).get(0);
		final JComponent component = (JComponent) frontPanel.getDeviceWidget();
		final BufferedImage image = frontPanel.newImage(30, 30, 0, false);
		image.setRGB(0, 0, 30, 30, filled(30 * 30, RED), 0, 30);
		widget.setCurrentImage(image);
		frontPanel.repaintWidget(widget);
		assertShows(component, 10, 20, RED);

		// Changes the same image object that the widget already shows.
		image.setRGB(0, 0, 30, 30, filled(30 * 30, SKIN), 0, 30);
		frontPanel.repaintDevice(10, 20, 30, 30);
		// 39,49 is the widget's bottom-right pixel, so the region repaint drew the image's new
		// pixels.
		assertShows(component, 39, 49, SKIN);
	}

	@Test
	public void newImage() throws Exception {
		final FrontPanelImpl frontPanel = new FrontPanelImpl();
		final BufferedImage png = new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB);
		png.setRGB(2, 1, RED);
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(png, "png", bytes);
		final BufferedImage decoded = frontPanel.newImage(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals(3, decoded.getWidth());
		assertEquals(2, decoded.getHeight());
		assertEquals(RED, decoded.getRGB(2, 1));
		// Three bytes that are not an image must raise an IOException.
		assertThrows(IOException.class, () -> frontPanel.newImage(new ByteArrayInputStream(new byte[] { 1, 2, 3 })));
		final BufferedImage blank = frontPanel.newImage(4, 5, 0, true);
		assertEquals(4, blank.getWidth());
		assertEquals(5, blank.getHeight());
		// A transparent blank image starts with every pixel at 0, alpha included.
		assertEquals(0, blank.getRGB(3, 4));
	}

	@Test
	public void userClasses() {
		final FrontPanelImpl frontPanel = new FrontPanelImpl();
		assertSame(TestWidget.class, frontPanel.getUserClass(getClass(), Widget.class, TestWidget.class.getName()));
		assertTrue(frontPanel.newUserInstance(getClass(), FrontPanelListener.class,
				TestListener.class.getName()) instanceof TestListener);
		// Each wrong name must be rejected with a message that contains it.
		for (final String wrong : new String[] { "no.Such", "java.lang.Integer", "java.lang.String" }) {
			final IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
					() -> frontPanel.getUserClass(getClass(), FrontPanelListener.class, wrong));
			assertTrue(e.getMessage(), e.getMessage().contains(wrong));
		}
	}
}
