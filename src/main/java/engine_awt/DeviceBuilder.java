/*
 * Reads the device description from the context class loader and builds the device from it in two
 * steps: the constructor parses the XML once and keeps its text, its device element and its widget
 * elements in document order, and build() then creates each widget by reflection, reads its bounds
 * and loads the skin. Call build() only after the constructor has run, since the parse fills the
 * fields it reads. Every problem becomes a ParseError that goes to the factory with the whole
 * description text, so a location can later be shown with its line. Errors from reading or parsing
 * are fatal; errors about one element are not, and that element's widget is left out.
 */
package engine_awt;

import com.bravetor.fp.DeviceImpl;

import ej.fp.Widget;

import java.io.CharArrayReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds the device from its description, the resource {@value #DESCRIPTION} of the front panel project:
 *
 * <pre>
 * &lt;device skin="skin.png"&gt;
 * 	&lt;widget class="com.example.Button" x="10" y="20" width="40" height="30"/&gt;
 * &lt;/device&gt;
 * </pre>
 *
 * The skin and the widget classes are loaded by the context class loader. Every mistake is reported to the factory.
 */
public class DeviceBuilder {

	/** The name of the device description. */
	public static final String DESCRIPTION = "device.xml";

	private final DeviceFactory factory;
	/**
	 * Captured once, when the builder is created, so the context class loader must already point
	 * at the front panel project by then; both the description and the skin are looked up through
	 * it.
	 */
	private final ClassLoader loader = Thread.currentThread().getContextClassLoader();
	/**
	 * Filled by the parser in document order, which build() keeps for the device's widgets.
	 */
	private final List<Element> widgets = new ArrayList<>();
	/**
	 * Stays null when the description has no device element or could not be parsed; with
	 * duplicates, the last one wins.
	 */
	private Element device;
	/**
	 * Starts empty so that an error reported before the text is read still has a source to pass to
	 * the factory.
	 */
	private char[] source = new char[0];

	/**
	 * Reads the device description.
	 *
	 * @param factory
	 *                the factory that collects the errors.
	 */
	public DeviceBuilder(DeviceFactory factory) {
		this.factory = factory;
		// getResourceAsStream returns null for a missing resource, and try-with-resources skips
		// closing a null resource.
		try (InputStream in = this.loader.getResourceAsStream(DESCRIPTION)) {
			if (in == null) {
				// Returning here leaves device null and widgets empty, so build() yields a device
				// with no widgets and a null skin.
				error("Resource error", "No device description " + DESCRIPTION + " in classpath", 0, 0, true);
				return;
			}
			// Decodes the whole text up front and parses those same characters, so the parser's
			// lines and columns match the text the factory prints.
			this.source = new String(in.readAllBytes(), StandardCharsets.UTF_8).toCharArray();
			// The handler fills device and widgets while parsing; elements met before a syntax
			// error stay in the lists.
			SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new CharArrayReader(this.source)),
					new Handler());
		} catch (SAXParseException e) {
			// Must come before the SAXException catch, since SAXParseException is a subclass; only
			// it carries a line and column.
			error("Syntax error", e.getMessage(), e.getLineNumber(), e.getColumnNumber(), true);
		} catch (IOException | SAXException | ParserConfigurationException e) {
			error("Resource error", "Cannot read " + DESCRIPTION + ": " + e.getMessage(), 0, 0, true);
		}
	}

	/**
	 * Builds the device: its skin and its widgets. A widget with a mistake is left out.
	 */
	public DeviceImpl build() {
		// Each widget is built or dropped on its own, so one bad element does not stop the others.
		final List<Widget> built = new ArrayList<>();
		for (final Element element : this.widgets) {
			// All four numbers and the class are checked before anything is dropped, so every
			// mistake of one element is reported, not only the first.
			final Integer x = number(element, "x");
			final Integer y = number(element, "y");
			final Integer width = number(element, "width");
			final Integer height = number(element, "height");
			final Widget widget = newWidget(element);
			// A widget whose bounds are bad is created but never added.
			if (widget != null && x != null && y != null && width != null && height != null) {
				widget.setBounds(x, y, width, height);
				built.add(widget);
			}
		}
		// The skin is loaded last, so its errors follow every widget error in the factory's order.
		return new DeviceImpl(loadSkin(), built);
	}

	private Widget newWidget(Element element) {
		final String className = element.attributes().getValue("class");
		if (className == null) {
			error("Class error", "Widget without class", element);
			return null;
		}
		try {
			// Passing true runs the class's static initializer as it loads.
			final Class<?> type = Class.forName(className, true, this.loader);
			// Checked before instantiating, so the constructor of a class that is not a widget
			// never runs.
			if (!Widget.class.isAssignableFrom(type)) {
				error("Class error", "Class " + className + " is not a widget: it does not extend "
						+ Widget.class.getName(), element);
				return null;
			}
			return (Widget) type.getConstructor().newInstance();
		} catch (ClassNotFoundException e) {
			error("Class error", "Unknown widget class " + className, element);
		} catch (NoSuchMethodException e) {
			error("Class error", "Widget class " + className + " has no public no-argument constructor", element);
		} catch (ReflectiveOperationException e) {
			// When the constructor throws, the cause is that exception, so the message shows what
			// the widget itself raised.
			error("Class error", "Cannot create widget " + className + ": " + (e.getCause() != null ? e.getCause() : e),
					element);
		}
		return null;
	}

	private Integer number(Element element, String name) {
		final String value = element.attributes().getValue(name);
		try {
			// A missing attribute gives null, which Integer.valueOf rejects too, so it is reported
			// as "not a number: null"; for example x='zero' gives "The x of widget
			// com.bravetor.fp.TestWidget is not a number: zero".
			return Integer.valueOf(value);
		} catch (NumberFormatException e) {
			error("Value error", "The " + name + " of widget " + element.attributes().getValue("class")
					+ " is not a number: " + value, element);
			return null;
		}
	}

	private DeviceImage loadSkin() {
		// No device element means nothing to report here; the reason, if any, is already in the
		// factory.
		if (this.device == null) {
			return null;
		}
		final String name = this.device.attributes().getValue("skin");
		// A missing skin attribute gives a null stream, reported below as "No skin image null".
		try (InputStream in = name == null ? null : this.loader.getResourceAsStream(name)) {
			if (in != null) {
				return new DeviceImage(in);
			}
			error("Resource error", "No skin image " + name + " in classpath", this.device);
		} catch (IOException e) {
			// DeviceImage also throws IOException when the bytes do not decode as an image.
			error("Resource error", "Cannot read skin image " + name + ": " + e.getMessage(), this.device);
		}
		return null;
	}

	private void error(String header, String description, Element element) {
		// Errors about one element are never fatal and point at the end of its start tag.
		error(header, description, element.line(), element.column(), false);
	}

	private void error(String header, String description, int line, int column, boolean fatal) {
		// Each error gets the same array of the whole text, not a copy of its line.
		this.factory.addError(new ParseError(header, description, line, column, fatal), this.source, DESCRIPTION);
	}

	/** An element of the description, with its attributes and where its start tag ends. */
	private record Element(Attributes attributes, int line, int column) {
	}

	/**
	 * Sorts each start tag by its qualified name into the builder's fields; nesting is not
	 * checked, so a widget anywhere in the document counts.
	 */
	private class Handler extends DefaultHandler {

		private Locator locator;

		@Override
		public void setDocumentLocator(Locator locator) {
			// The parser hands over the locator before the first element, and startElement reads
			// it.
			this.locator = locator;
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			// Copies the attributes, because SAX parsers may reuse the Attributes object once
			// startElement returns.
			final Element element = new Element(new AttributesImpl(attributes), this.locator.getLineNumber(),
					this.locator.getColumnNumber());
			if ("device".equals(qName)) {
				DeviceBuilder.this.device = element;
			} else if ("widget".equals(qName)) {
				DeviceBuilder.this.widgets.add(element);
			} else {
				// An unknown element is reported and skipped; parsing goes on.
				DeviceBuilder.this.error("Syntax error", "Unknown element " + qName, element);
			}
		}
	}
}
