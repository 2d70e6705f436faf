package engine_awt;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * An image of the device: its skin, or the image of a widget. Widgets draw into it with {@link #createGraphics()}.
 */
public class DeviceImage extends BufferedImage {

	/**
	 * Decodes an image.
	 *
	 * @param is
	 *           the encoded image, a PNG.
	 * @throws IOException
	 *                     when the stream cannot be read or decoded.
	 */
	public DeviceImage(InputStream is) throws IOException {
		this(decode(is));
	}

	/**
	 * Creates a blank image.
	 *
	 * @param width
	 *                  the width.
	 * @param height
	 *                  the height.
	 * @param imageType
	 *                  the framework's image type; every image is drawn as 32-bit RGB here.
	 * @param isAlpha
	 *                  true for a transparent image.
	 */
	public DeviceImage(int width, int height, int imageType, boolean isAlpha) {
		super(width, height, isAlpha ? TYPE_INT_ARGB : TYPE_INT_RGB);
	}

	private DeviceImage(BufferedImage image) {
		super(image.getColorModel(), image.getRaster(), image.isAlphaPremultiplied(), null);
	}

	private static BufferedImage decode(InputStream is) throws IOException {
		final BufferedImage image = ImageIO.read(is);
		if (image == null) {
			throw new IOException("Cannot decode the image");
		}
		return image;
	}
}
