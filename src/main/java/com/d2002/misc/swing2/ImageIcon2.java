package com.d2002.misc.swing2;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * An ImageIcon that is read from and written as Base64 text of its image.
 */
public class ImageIcon2 extends ImageIcon {

	private static final long serialVersionUID = 1L;

	/**
	 * Text that is not Base64, or bytes that are no image, throw IllegalArgumentException.
	 */
	public ImageIcon2(String base64Stream) {
		super();

		// decode...
		byte[] bytes = Base64.getDecoder().decode(base64Stream);
		BufferedImage image;
		try {
			image = ImageIO.read(new ByteArrayInputStream(bytes));
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}

		// check image...
		if (image == null) {
			throw new IllegalArgumentException("The stream holds no image."); //$NON-NLS-1$
		}
		setImage(image);
	}

	/**
	 * Returns the image written as PNG, encoded as Base64.
	 */
	public String getBase64Stream() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write((BufferedImage) getImage(), "png", out); //$NON-NLS-1$
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}
}
