package com.d2002.repository;

import java.io.IOException;

/**
 * Written in place of an object of a registered class: the object's id in its RepositoryClass.
 */
public class RepositoryReference {

	/**
	 * The id of the referenced object.
	 */
	private String id;

	public RepositoryReference(RepositoryClass repositoryClass, Object object) {
		id = repositoryClass.getId(object);
	}

	/**
	 * Returns the referenced object, or null when repositoryClass has none under the id.
	 */
	public Object getObject(RepositoryClass repositoryClass) throws IOException {
		return repositoryClass.getObject(id);
	}

	public String toString() {
		return id;
	}
}
