/*
 * Serialises fields that point at repository objects as RepositoryReference values instead of
 * writing the objects inline. It handles both single fields and arrays. A field type, or an
 * array's component type, counts as a repository type when the RepositoryManager returns a
 * RepositoryClass for it. On reading, the references are read at once, but resolving them and
 * setting the field waits for completion callbacks that run after unmarshalling. Fields annotated
 * with XStreamConverter use that converter. ImageIcon2 fields are first tried as a plain Base64
 * string. All other fields go to the superclass.
 */
package com.d2002.repository;

import com.d2002.misc.Logger;
import com.d2002.misc.swing2.ImageIcon2;
import com.d2002.misc.xstream.CustomizedReflectionConverter;
import com.d2002.repository.annotation.RepositoryAutoSave;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.StreamException;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

public class RepositoryReflectionConverter extends
		CustomizedReflectionConverter {

	// the repository...
	private WeakReference<RepositoryManager> repositoryWR = null;

	/**
	 * The manager's own XStream is passed up. The manager is held only weakly, so this converter
	 * does not keep it alive; once it is collected, getRepositoryManager returns null and the next
	 * lookup throws, which the catch blocks rethrow as StreamException.
	 */
	public RepositoryReflectionConverter(RepositoryManager repository) {
		super(repository.getXStream());

		// store...
		repositoryWR = new WeakReference<RepositoryManager>(repository);
	}

	protected RepositoryManager getRepositoryManager() {

		// return...
		return repositoryWR.get();
	}

	/**
	 * Checks run in a fixed order: repository array, single repository object, annotated
	 * converter, then the superclass. Each branch that handles the field returns, so nothing is
	 * written twice.
	 */
	@Override
	protected void marshallField(final MarshallingContext context,
			final Object newObj, final Field field) {

		// Every exception, including a NullPointerException from a missing manager, leaves this
		// method as a StreamException.
		try {
			// handle arrays...
			if (field.getType().isArray()) {
				// try to find type as repository class...
				final RepositoryClass rc = getRepositoryManager()
						.getRepositoryClass(field.getType().getComponentType());

				// registered as repository class?
				if (rc != null) {
					// convert...
					final Object[] array = (Object[]) newObj;
					// The reference array has the same length as the source array, so positions
					// are kept; for example [a, null, b] is written as [ref(a), null, ref(b)].
					final RepositoryReference[] objRefList = new RepositoryReference[array.length];

					System.out
							.println(String
									.format("[%75s] Marshall Collection of Object Reference %s of %s as %s", //$NON-NLS-1$
											getClass().getName(),
											field.getName(), field
													.getDeclaringClass()
													.getCanonicalName(), newObj
													.getClass()
													.getCanonicalName()));

					for (int i = 0; i < array.length; i++) {
						// no reference...
						if (array[i] == null) {
							objRefList[i] = null;
						}
						// valid...
						else {
							objRefList[i] = new RepositoryReference(rc,
									array[i]);
							System.out.println(String.format(
									"[%75s] Object Reference " + i + " : %s", //$NON-NLS-1$
									getClass().getName(),
									objRefList[i].toString()));
							System.out.println(field.getType()
									.getCanonicalName());

							// save reference (if requested)...
							if (field
									.isAnnotationPresent(RepositoryAutoSave.class)) {
								// With RepositoryAutoSave, each non-null element is also stored
								// through putObject with true; null elements are never saved.
								rc.putObject(array[i],true);
							}
						}
					}
					// Returning here stops the superclass from writing the raw objects as well.
					context.convertAnother(objRefList);
					return;
				}
			} // each object of type...
			else {
				// try to find type as repository class...
				final RepositoryClass rc = getRepositoryManager()
						.getRepositoryClass(field.getType());

				// registered as repository class?
				if (rc != null) {
					System.out
							.println(String
									.format("[%75s] Marshall Object Reference %s of %s as %s", //$NON-NLS-1$
											getClass().getName(),
											field.getName(), field
													.getDeclaringClass()
													.getCanonicalName(), newObj
													.getClass()
													.getCanonicalName()));

					final RepositoryReference objRef = new RepositoryReference(
							rc, newObj);
					System.out.println(String.format(
							"[%75s] Object Reference: %s", //$NON-NLS-1$
							getClass().getName(), objRef.toString()));
					context.convertAnother(objRef);
					System.out.println(field.getType().getCanonicalName());

					// save reference (if requested)...
					if (field
							.isAnnotationPresent(RepositoryAutoSave.class)) {
						// The save happens after the reference has already been written to the
						// stream.
						rc.putObject(newObj,true);
					}

					return;
				}
			}

			// is there a special default converter...
			// handle generic through XStreamConverter annotation...
			final XStreamConverter xsc = field
					.getAnnotation(XStreamConverter.class);
			if (xsc != null) {
				// try to find the annotated converter...
				final Class converterClass = xsc.value();
				// If no converter is found for the annotated class, the field falls through to the
				// superclass.
				final Converter converter = getConverter(converterClass);

				// converter available?
				if (converter != null) {
					System.out
							.println(String
									.format("[%75s] Marshall %s of %s as %s with special converter %s", //$NON-NLS-1$
											getClass().getName(),
											field.getName(), field
													.getDeclaringClass()
													.getCanonicalName(), newObj
													.getClass()
													.getCanonicalName(),
											converterClass.getCanonicalName()));
					context.convertAnother(newObj, converter);
					return;
				}
			}

			// no repository class...
			super.marshallField(context, newObj, field);
		} catch (Exception e) {
			// throw...
			throw new StreamException(e);
		}
	}

	/**
	 * Follows the same order as marshallField. Repository and old-style ImageIcon2 fields return
	 * null here; their real value is set later by a completion callback.
	 */
	@Override
	protected Object unmarshallField(final UnmarshallingContext context,
			final Object result, final Class type, final Field field) {

		try {

			if (field.getType().isArray()) {
				// try to find type as repository class...
				final RepositoryClass rc = getRepositoryManager()
						.getRepositoryClass(field.getType().getComponentType());

				// registered as repository class?
				if (rc != null) {
					System.out
							.println(String
									.format("[%75s] Unmarshall Collection of Object Reference %s of %s as %s", //$NON-NLS-1$
											getClass().getName(),
											field.getName(), result.getClass()
													.getName(), type
													.getCanonicalName()));
					// The stored form must be a RepositoryReference array; any other content makes
					// this cast throw, which is rethrown as StreamException.
					final RepositoryReference[] objRefList = (RepositoryReference[]) context
							.convertAnother(result,RepositoryReference[].class);
					for (int i = 0; i < objRefList.length; i++) {

						System.out.println(String.format(
								"[%75s] Object Reference " + i + " : %s", //$NON-NLS-1$
								getClass().getName(),
								String.valueOf(objRefList[i])));
					}

					// The references are resolved only in the callback, after the rest of the
					// stream is read. Errors there are logged, not thrown, so the field simply
					// stays unset.
					context.addCompletionCallback(new Runnable() {
						public void run() {
							try {
								System.out
										.println(String
												.format("[%75s] Set Field (Collection) %s of %s ", //$NON-NLS-1$
														getClass().getName(),
														field.getName(), result
																.getClass()
																.getName()));

								field.setAccessible(true);
								// create array and get / fill references
								Object[] array = (Object[]) Array.newInstance(
										field.getType().getComponentType(),
										objRefList.length);
								for (int i = 0; i < objRefList.length; i++) {
									// Null entries stay null instead of being resolved, which
									// keeps the positions written by marshallField.
									array[i] = objRefList[i] == null ? null
											: objRefList[i].getObject(rc);
								}
								field.set(result, array);
							} catch (Exception e) {
								Logger.logException(e);
							}
						}
					}, 1);

					return null;
				}
			} else {
				// try to find type as repository class...
				final RepositoryClass rc = getRepositoryManager()
						.getRepositoryClass(field.getType());

				// registered as repository class?
				if (rc != null) {
					System.out
							.println(String
									.format("[%75s] Unmarshall Object Reference %s of %s as %s", //$NON-NLS-1$
											getClass().getName(),
											field.getName(), result.getClass()
													.getName(), type
													.getCanonicalName()));
					final RepositoryReference objRef = (RepositoryReference) context
							.convertAnother(result, RepositoryReference.class);

					System.out.println(String.format(
							"[%75s] Object Reference: %s", //$NON-NLS-1$
							getClass().getName(), objRef.toString()));

					context.addCompletionCallback(new Runnable() {
						public void run() {
							try {
								System.out
										.println(String
												.format("[%75s] Set Field  %s of %s ", //$NON-NLS-1$
														getClass().getName(),
														field.getName(), result
																.getClass()
																.getName()));
								field.setAccessible(true);
								// Like the array case, an error while resolving is only logged and
								// leaves the field unchanged.
								field.set(result, objRef.getObject(rc));
							} catch (Exception e) {
								Logger.logException(e);
							}
						}
					}, 1);

					return null;
				}
			}

			// is there a special default converter...
			// handle generic through XStreamConverter annotation...
			final XStreamConverter xsc = field
					.getAnnotation(XStreamConverter.class);
			if (xsc != null) {
				// try to find the annotated converter...
				final Class converterClass = xsc.value();
				// If this lookup yields null, reading goes on to the ImageIcon2 check and then the
				// superclass.
				final Converter converter = getConverter(converterClass);
				// converter available?
				if (converter != null) {
					System.out
							.println(String
									.format("[%75s] Unmarshall %s of %s with special converter %s", //$NON-NLS-1$
											getClass().getName(),
											field.getName(), field
													.getDeclaringClass()
													.getCanonicalName(),
											converterClass.getCanonicalName()));
					return context.convertAnother(result, type,
							converter);
				}
			}

			// handle ImageIcon2...
			// we make an exception since the Objects is not registered as a
			// RepositoryClass. However, we do an old fashion "unmarshaling"
			// of the picture (as base64 String).
			if (ImageIcon2.class.isAssignableFrom(field.getType())) {
				try {
					// Reads the field text as a String and decodes it as an image. An
					// IllegalArgumentException anywhere in this block means it is not the old
					// format, and the field then goes to the superclass.
					final ImageIcon2 img = new ImageIcon2(
							(String) context.convertAnother(result, String.class));
					System.err
							.println("Unmarshal ImageIcon2 using old fashion encoding"); //$NON-NLS-1$
					
					context.addCompletionCallback(new Runnable() {
						public void run() {
							try {
								field.setAccessible(true);
								field.set(result, img);
							} catch (Exception e) {
								Logger.logException(e);
							}
						}
					}, 1);

					// The image is set by the callback, the same way as repository references.
					return null;
				} catch (IllegalArgumentException e1) {// not an old fashion encoding...
				}
			}

			// no repository class...
			return super.unmarshallField(context, result, type, field);
		} catch (Exception e1) {
			// throw...
			throw new StreamException(e1);
		}
	}
}
