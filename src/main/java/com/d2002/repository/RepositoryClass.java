package com.d2002.repository;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The stored objects of one registered class, each kept under its id and saved as <id>.xml in
 * the class's folder.
 */
public class RepositoryClass {

	/**
	 * The manager whose XStream writes and reads the objects.
	 */
	private RepositoryManager repositoryManager;

	/**
	 * The folder of the object files.
	 */
	private File folder;

	/**
	 * The kept objects by id, and their ids by object identity.
	 */
	private Map<String, Object> objects = new HashMap<String, Object>();
	private Map<Object, String> ids = new IdentityHashMap<Object, String>();

	RepositoryClass(RepositoryManager repositoryManager, File folder) {
		this.repositoryManager = repositoryManager;
		this.folder = folder;
	}

	/**
	 * An object not seen before gets a new id and is kept under it.
	 */
	public String getId(Object object) {
		String id = ids.get(object);

		// new object...
		if (id == null) {
			id = UUID.randomUUID().toString();
			ids.put(object, id);
			objects.put(id, object);
		}

		// return...
		return id;
	}

	/**
	 * Keeps the object under its id and, when save is true, writes it to <id>.xml.
	 */
	public void putObject(Object object, boolean save) throws IOException {
		String id = getId(object);

		// save...
		if (save) {
			folder.mkdirs();
			try (Writer writer = new OutputStreamWriter(new FileOutputStream(
					new File(folder, id + ".xml")), StandardCharsets.UTF_8)) { //$NON-NLS-1$
				repositoryManager.getXStream().toXML(object, writer);
			}
		}
	}

	/**
	 * Returns the object kept under id, else the one read from <id>.xml (kept from then on), else
	 * null.
	 */
	public Object getObject(String id) throws IOException {
		Object object = objects.get(id);
		File file = new File(folder, id + ".xml"); //$NON-NLS-1$

		// read...
		if (object == null && file.exists()) {
			try (Reader reader = new InputStreamReader(new FileInputStream(file),
					StandardCharsets.UTF_8)) {
				object = repositoryManager.getXStream().fromXML(reader);
			}
			ids.put(object, id);
			objects.put(id, object);
		}

		// return...
		return object;
	}
}
