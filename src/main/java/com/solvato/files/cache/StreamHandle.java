/*
 * Pairs a provider's input stream with an opaque token. Only this package reads the stream
 * directly.
 */
package com.solvato.files.cache;

import java.io.InputStream;

public final class StreamHandle 
{
	final InputStream stream;
	public final Object token;
	
	public StreamHandle(InputStream stream, Object token) {
		this.stream = stream;
		this.token = token;
	}
}
