/*
 * Server-side session for one connected client, exported through SIMON as a FileLengthSource. It
 * holds the client's callback, which ServerHost.sendXml uses for pushes. It forwards file-length
 * requests to the owning ServerImpl together with that callback.
 */
package com.solvato.session;

import com.solvato.files.crypt.CryptException;
import com.solvato.files.remote.source.FileLengthSource;
import com.solvato.remote.impl.simon.client.ServerImpl;
import com.solvato.remote.impl.simon.server.SimonCallbackRemote;

import de.root1.simon.SimonUnreferenced;
import de.root1.simon.annotation.SimonRemote;

import java.io.IOException;
import java.io.Serializable;

@SimonRemote(FileLengthSource.class)
public final class UserSession implements FileLengthSource, SimonUnreferenced, Serializable
{
	private final ServerImpl	serverSIMON;
	public final SimonCallbackRemote	clientCallback;

	public UserSession(ServerImpl serverSIMON, SimonCallbackRemote clientCallback)
	{
		this.serverSIMON = serverSIMON;
		this.clientCallback = clientCallback;
	}

	/**
	 * SIMON calls this when the client drops its reference, so the session is removed from the
	 * server and receives no more pushes.
	 */
	public final void unreferenced()
	{
		serverSIMON.removeSession(this);
	}

	@Override
	public final int lengthOf(String filename) throws IOException, CryptException
	{
		// The result of opening the channel toward this session's client is returned as the
		// length.
		return serverSIMON.openFileChannel(clientCallback, filename);
	}
}
