package com.d2002.repository;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import com.d2002.misc.xstream.XStream;

/**
 * Stores the objects of registered classes, one XML file each, in a folder per class.
 */
public class RepositoryManager {

	/**
	 * The folder that holds the folders of the registered classes.
	 */
	private File directory;

	/**
	 * The XStream that writes and reads the stored objects.
	 */
	private XStream xstream;

	/**
	 * The registered classes.
	 */
	private Map<Class, RepositoryClass> repositoryClasses = new HashMap<Class, RepositoryClass>();

	public RepositoryManager(File directory) {
		this.directory = directory;

		// create xstream...
		xstream = new XStream();
		xstream.allowTypes(new Class[] { RepositoryReference.class });
		// write references to registered objects...
		xstream.setReflectionConverter(new RepositoryReflectionConverter(this));
	}

	public XStream getXStream() {
		return xstream;
	}

	/**
	 * The objects of clazz are stored in the folder <directory>/<clazz.getName()>.
	 */
	public RepositoryClass addRepositoryClass(Class clazz) {

		// register...
		RepositoryClass rc = new RepositoryClass(this, new File(directory,
				clazz.getName()));
		repositoryClasses.put(clazz, rc);
		// allow reading...
		xstream.allowTypes(new Class[] { clazz });

		// return...
		return rc;
	}

	/**
	 * Returns the RepositoryClass registered for exactly clazz, else null.
	 */
	public RepositoryClass getRepositoryClass(Class clazz) {
		return repositoryClasses.get(clazz);
	}
}
