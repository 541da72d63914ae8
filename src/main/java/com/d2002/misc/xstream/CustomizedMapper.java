package com.d2002.misc.xstream;

import com.thoughtworks.xstream.mapper.Mapper;
import com.thoughtworks.xstream.mapper.MapperWrapper;

/**
 * The mapper through which every mapper of the project's XStream passes.
 */
public class CustomizedMapper extends MapperWrapper {

	public CustomizedMapper(Mapper wrapped) {
		super(wrapped);
	}
}
