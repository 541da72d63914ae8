/*
 * Sets up an XStream instance with this program's defaults. Every constructor first runs the
 * matching base constructor and then initialize(). initialize() turns on annotation detection and
 * installs a CustomizedReflectionConverter as the low-priority fallback. It also registers
 * converters for ImageIcon2 and international strings. wrapMapper places a CustomizedMapper over
 * the next mapper in the chain.
 */
package com.d2002.misc.xstream;

import com.d2002.misc.international.InternationalStringConverter;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.ConverterLookup;
import com.thoughtworks.xstream.converters.ConverterRegistry;
import com.thoughtworks.xstream.converters.reflection.ReflectionProvider;
import com.thoughtworks.xstream.io.HierarchicalStreamDriver;
import com.thoughtworks.xstream.mapper.Mapper;
import com.thoughtworks.xstream.mapper.MapperWrapper;

/**
 * This XStream subclass provides some specific settings for the XStream.
 */
public class XStream extends com.thoughtworks.xstream.XStream {

	/**
	 * Holds the converter last passed to setReflectionConverter; after construction it is the
	 * CustomizedReflectionConverter built in initialize().
	 */
	private Converter reflectionConverter;

	/**
	 * Each constructor must call initialize() after super, because registering converters needs
	 * the base registry to exist; a new constructor that skips it would lose every custom
	 * converter.
	 */
	public XStream() {
		super();
		initialize();
	}

	public XStream(ReflectionProvider reflectionProvider) {
		super(reflectionProvider);
		initialize();
	}

	public XStream(HierarchicalStreamDriver hierarchicalStreamDriver) {
		super(hierarchicalStreamDriver);
		initialize();
	}

	public XStream(ReflectionProvider reflectionProvider,
			HierarchicalStreamDriver hierarchicalStreamDriver) {
		super(reflectionProvider, hierarchicalStreamDriver);
		initialize();
	}

	public XStream(ReflectionProvider reflectionProvider,
			HierarchicalStreamDriver hierarchicalStreamDriver,
			ClassLoader classLoader) {
		super(reflectionProvider, hierarchicalStreamDriver, classLoader);
		initialize();
	}

	public XStream(ReflectionProvider reflectionProvider,
			HierarchicalStreamDriver hierarchicalStreamDriver,
			ClassLoader classLoader, Mapper mapper) {
		super(reflectionProvider, hierarchicalStreamDriver, classLoader, mapper);
		initialize();
	}

	public XStream(ReflectionProvider reflectionProvider,
			HierarchicalStreamDriver hierarchicalStreamDriver,
			ClassLoader classLoader, Mapper mapper,
			ConverterLookup converterLookup, ConverterRegistry converterRegistry) {
		super(reflectionProvider, hierarchicalStreamDriver, classLoader,
				mapper, converterLookup, converterRegistry);
		initialize();
	}

	@Override
	protected MapperWrapper wrapMapper(MapperWrapper next) {
		return new CustomizedMapper(next);
	}

	public Converter getReflectionConverter() {
		return reflectionConverter;
	}

	/**
	 * PRIORITY_VERY_LOW makes this a fallback, because converters with a higher priority are tried
	 * first. Setting a new converter registers it again and does not unregister the earlier one.
	 */
	public void setReflectionConverter(Converter reflectionConverter) {
		this.reflectionConverter = reflectionConverter;

		// register...
		registerConverter(this.reflectionConverter, PRIORITY_VERY_LOW);
	}

	/**
	 * Registering the reflection converter first keeps getReflectionConverter non-null before any
	 * other converter is added.
	 */
	private void initialize() {
		// allow annotation...
		autodetectAnnotations(true);
		// set default converters...
		setReflectionConverter(new CustomizedReflectionConverter(this));
		// PRIORITY_NORMAL puts ImageIcon2 values ahead of the reflection fallback.
		registerConverter(new ImageIcon2Converter(), PRIORITY_NORMAL);
		// The single-argument registerConverter uses XStream's normal priority, so international
		// strings are also tried before the reflection fallback.
		registerConverter(new InternationalStringConverter());
	}
}
