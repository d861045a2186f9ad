/*
 * Download source for fetch. It opens a URL, reports the expected length, releases the handle once
 * stored and resets after any failure.
 */
package com.solvato.files.cache;

import com.solvato.files.crypt.CryptException;
import com.solvato.remote.ServerUnavailableException;

import java.io.IOException;

public interface StreamProvider
{
	StreamHandle open(String url) throws IOException, CryptException, ServerUnavailableException;
	void release(StreamHandle handle);
	void reset();
	long lengthOf(StreamHandle token);
}
