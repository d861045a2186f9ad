/*
 * Carries an open download stream together with an opaque token. FileSender.openFile creates the
 * handle, and CryptCache passes it back to closeFile or abortFile so the sender can identify the
 * transfer.
 */
package com.solvato.cache;

import java.io.InputStream;

public class StreamHandle {

	private final InputStream stream;
	private final Object token;

	public StreamHandle(InputStream inputStream, Object transferToken) {
		this.stream = inputStream;
		this.token = transferToken;
	}

	public InputStream getStream() {
		return stream;
	}

	public Object getToken() {
		return token;
	}

}
