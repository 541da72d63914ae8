package com.d2002.misc.xstream;

import com.d2002.misc.Logger;
import com.d2002.misc.swing2.ImageIcon2;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class ImageIcon2Converter implements Converter {

	public boolean canConvert(Class clazz) {
		return ImageIcon2.class.isAssignableFrom(clazz);
	}

	/**
	 * Writes the image as Base64 text inside one "image" child node. If encoding fails, the error
	 * is logged, the node is written empty (read back as null) and the rest of the document is
	 * still written.
	 */
	public void marshal(Object value, HierarchicalStreamWriter writer,
			MarshallingContext context) {

		ImageIcon2 image = (ImageIcon2) value;
		// marshall...
		writer.startNode("image"); //$NON-NLS-1$
		try {
			writer.setValue(image.getBase64Stream());
		} catch (Exception e) {
			Logger.logException(e);
			writer.setValue(""); //$NON-NLS-1$
		}
		writer.endNode();
	}

	/**
	 * Reads back the "image" child written by marshal. A decoding failure yields null instead of
	 * an exception.
	 */
	public Object unmarshal(HierarchicalStreamReader reader,
			UnmarshallingContext context) {
		reader.moveDown();

		// create result...
		Object object = null;

		// process...

		String stream = reader.getValue();
		try {
			object = new ImageIcon2(stream);
		} catch (Exception e) {
			object = null;
		}
		// moveUp pairs with the moveDown above and leaves the reader on the parent node.
		reader.moveUp();

		// return...
		return object;
	}
}
