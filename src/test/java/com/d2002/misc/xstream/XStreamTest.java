/*
 * Writes a Note holding an ImageIcon2, an InternationalString and a plain string with the
 * project's XStream, then reads it back. The test checks that the pixels, each locale's text and
 * the plain field all survive the round trip. Image text that decodes to no image must read back
 * as a null picture without losing the rest of the note.
 */
package com.d2002.misc.xstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.junit.Test;

import com.d2002.misc.international.InternationalString;
import com.d2002.misc.swing2.ImageIcon2;

public class XStreamTest {

	/**
	 * An object with an image, an international text and a plain field.
	 */
	public static class Note {
		ImageIcon2 picture;
		InternationalString title;
		String name;
	}

	/**
	 * Returns a 2x2 picture: red at 0,0, green at 1,1, black elsewhere.
	 */
	public static ImageIcon2 createPicture() throws Exception {
		BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, 0xFF0000);
		image.setRGB(1, 1, 0x00FF00);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out); //$NON-NLS-1$
		return new ImageIcon2(Base64.getEncoder().encodeToString(out.toByteArray()));
	}

	/**
	 * Returns a new note with the picture, two texts and a name.
	 */
	static Note createNote() throws Exception {
		Note note = new Note();
		note.picture = createPicture();
		note.title = new InternationalString();
		note.title.setString(Locale.ENGLISH, "Street"); //$NON-NLS-1$
		note.title.setString(Locale.GERMAN, "Straße"); //$NON-NLS-1$
		note.name = "n1"; //$NON-NLS-1$
		return note;
	}

	@Test
	public void writesAndReadsImagesAndInternationalTexts() throws Exception {
		XStream xstream = new XStream();
		xstream.allowTypes(new Class[] { Note.class });
		String xml = xstream.toXML(createNote());
		assertTrue(xml, xml.contains("<image>")); //$NON-NLS-1$
		// InternationalStringConverter writes each locale as its language tag, so the German text
		// carries the attribute locale="de".
		assertTrue(xml, xml.contains("locale=\"de\"")); //$NON-NLS-1$

		Note note = (Note) xstream.fromXML(xml);
		BufferedImage image = (BufferedImage) note.picture.getImage();
		// TYPE_INT_RGB keeps no alpha, so getRGB reports every pixel as opaque: red reads back as
		// 0xFFFF0000 and the untouched pixels as black 0xFF000000.
		assertEquals(0xFFFF0000, image.getRGB(0, 0));
		assertEquals(0xFF00FF00, image.getRGB(1, 1));
		assertEquals(0xFF000000, image.getRGB(1, 0));
		assertEquals("Street", note.title.getString(Locale.ENGLISH)); //$NON-NLS-1$
		assertEquals("Straße", note.title.getString(Locale.GERMAN)); //$NON-NLS-1$
		assertEquals("n1", note.name); //$NON-NLS-1$
	}

	@Test
	public void textThatIsNoImageReadsBackAsNull() throws Exception {
		XStream xstream = new XStream();
		xstream.allowTypes(new Class[] { Note.class });
		// Swaps the Base64 text inside the image element for other Base64 text; reading is
		// expected to leave picture null instead of failing the whole note.
		String xml = xstream.toXML(createNote()).replaceAll(
				"<image>[^<]*</image>", "<image>bm8gaW1hZ2U=</image>"); //$NON-NLS-1$ //$NON-NLS-2$
		Note note = (Note) xstream.fromXML(xml);
		assertNull(note.picture);
		assertEquals("n1", note.name); //$NON-NLS-1$

		// Called directly, the constructor must throw IllegalArgumentException for both the empty
		// text and text with characters outside Base64.
		for (String text : new String[] { "", "not base64!" }) { //$NON-NLS-1$ //$NON-NLS-2$
			try {
				new ImageIcon2(text);
				fail(text);
			} catch (IllegalArgumentException e) {
				// expected...
			}
		}
	}
}
