/*
 * Remote interface of the server as clients see it: creating a session with a callback, exchanging
 * user-data XML, refreshing and fetching scaled cover images.
 */
package com.solvato.remote.impl.simon.client;

import com.solvato.files.remote.source.FileLengthSource;
import com.solvato.remote.impl.simon.server.SimonCallbackRemote;

public interface ServerRemote
{
	FileLengthSource createSession(SimonCallbackRemote clientCallback);

	String getUserDataXml();

	boolean applyUserData(String xml);

	void refresh();

	byte[] getCoverImage(String path, int width, int height);
}
