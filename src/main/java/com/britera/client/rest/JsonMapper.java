/*
 * Jackson ObjectMapper preset to ignore JSON properties that have no matching field and to read a
 * lone value where an array is expected, so an object read into Product[] becomes a one-element
 * array.
 */
package com.britera.client.rest;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.logging.Logger;

public final class JsonMapper extends ObjectMapper {

	/** Logger for this class */
	private Logger																						logger = Logger.getLogger( getClass().getName() );

	public JsonMapper() {
		super();
		configure( DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false );
		// Jackson default value = false
		configure( DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true );
	}
}
