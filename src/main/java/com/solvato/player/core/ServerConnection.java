/*
 * Client-side singleton holding the SIMON connection to a RemoteServer. connect2 configures SIMON
 * timeouts, looks up the server by name and notifies the listener. registerCallback then exports a
 * RemoteClientCallbackImpl to the server and keeps the returned RemoteFileReceiver, which openFile
 * needs. The stream methods combine that receiver with the proxy's transfer table: the token the
 * receiver returns is looked up in the proxy to find the stream and its length. Most other methods
 * forward straight to the remote server, so they need a successful connect2 first.
 */
package com.solvato.player.core;

import com.solvato.settings.FeatureFlags;
import com.solvato.p.client.ClientException;
import com.solvato.p.client.ConnectionListener;
import com.solvato.p.client.RetriesExhaustedException;
import com.solvato.p.client.connection.CallbackHandler;
import com.solvato.p.client.connection.ClientCallback;
import com.solvato.p.client.connection.ClientConnection;
import com.solvato.p.client.connection.RemoteCallException;
import com.solvato.player.service.RemoteServer;
import com.solvato.remote.api.RemoteFileReceiver;
import com.solvato.fileformat.FileAccessException;
import com.solvato.cache.StreamHandle;

import de.root1.simon.Lookup;
import de.root1.simon.Simon;
import de.root1.simon.exceptions.EstablishConnectionFailed;
import de.root1.simon.exceptions.LookupFailedException;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ServerConnection implements ClientConnection {

	private static ServerConnection instance = new ServerConnection();
	private RemoteServer remoteServer;
	private Logger logger = Logger.getLogger(getClass().getName());
	private Lookup nameLookup;
	private RemoteClientCallbackImpl callbackProxy;
	@SuppressWarnings("unused")
	private ClientCallback clientCallback;
	private RemoteFileReceiver fileSession;
	private ConnectionListener listener;
	private int port;
	private String host;

	private ServerConnection() {

	}

	public static ServerConnection getInstance() {
		return instance;
	}

	@Override
	public void connect2(String ip, int port) throws RemoteCallException {
		this.host = ip;
		this.port = port;
		try {
			// The keep-alive values pass through unchanged, with defaults 2 and 5. The connect
			// timeout is read in seconds and multiplied into milliseconds, so the default 2
			// becomes 2000.
			Simon.setDefaultKeepAliveInterval(FeatureFlags.getIntProperty("settings.simon.keepalive_interval",2));
			Simon.setDefaultKeepAliveTimeout(FeatureFlags.getIntProperty("settings.simon.keepalive_timeout", 5));
			Simon.setDefaultConnectTimeout(FeatureFlags.getIntProperty("settings.simon.connection_timeout", 2) * 1000);
			
			nameLookup = Simon.createNameLookup(ip, port);
		} catch (UnknownHostException ex) {
			logger.log(Level.WARNING, "", ex);
			throw new RemoteCallException(ex);
		}

		try {
			remoteServer = (RemoteServer) nameLookup
					.lookup(RemoteServer.SERVER_NAME);

			System.out.println("connected to server = " + remoteServer);

		} catch (LookupFailedException ex) {
			logger.log(Level.WARNING, "", ex);
			throw new RemoteCallException(ex);
		} catch (EstablishConnectionFailed ex) {
			logger.log(Level.WARNING, "", ex);
			throw new RemoteCallException(ex);
		}
		// The listener hears onConnected only after the lookup succeeded; any failure above has
		// already thrown RemoteCallException.
		if(listener != null) {
			listener.onConnected();
		}
	}

	@Override
	public void reconnect() throws RemoteCallException, ClientException {
		// Releases the old server reference first, then repeats the lookup at the stored host and
		// port. It registers a new CallbackHandler, which replaces the callback proxy and its
		// transfer table.
		close2();
		connect2(host, port);
        registerCallback(new CallbackHandler());
	}
	
	@Override
	public RemoteFileReceiver registerCallback(ClientCallback clientCallback)
			throws ClientException {

		try {
            this.clientCallback = clientCallback;
            callbackProxy = new RemoteClientCallbackImpl(clientCallback);
		} catch (IOException e) {
			fileSession = null;
			logger.log(Level.WARNING, "", e);
			throw new ClientException();
		}
		
		// The server receives the proxy rather than the ClientCallback itself, and the returned
		// receiver is what openFile uses.
		fileSession = remoteServer.connectClient(callbackProxy);
		
		return fileSession;
	}
	
	@Override
	public boolean close2() {
		// Without a completed lookup there is nothing to release, so this reports success without
		// notifying the listener.
		if (nameLookup != null && remoteServer != null) {
			boolean retval = nameLookup.release(remoteServer);
			if(listener != null) {
				listener.onDisconnected();
			}
			return retval;
		}

		return true;
	}

	@Override
	public StreamHandle openFile(String path) throws IOException, FileAccessException {
		int token = fileSession.receiveFile(path);
		// The token must already be in the proxy's table, which only openTransfer fills.
		return new StreamHandle(callbackProxy.getTransferStream(token), token);
	}

	@Override
	public long getStreamSize(StreamHandle handle) {
		// The handle's token was stored as an Integer by openFile and is unboxed here for the
		// proxy lookup.
		return callbackProxy.getTransferLength((Integer) handle.getToken());
	}

	@Override
	public void closeStream(StreamHandle handle) {
		callbackProxy.closeTransfer((Integer)handle.getToken());
	}

	@Override
	public void addListener(ConnectionListener listener) {
		this.listener = listener;
	}

	@Override
	public void ping() {
		remoteServer.pingAllClients();
	}

	@Override
	public String getServerInfo() {
		return remoteServer.getUserInfo();
	}

	@Override
	public boolean submitXml(String xml) {
		return remoteServer.updateUserData(xml);
	}

	@Override
	public void stop() throws RetriesExhaustedException {
		try {
			remoteServer.refreshAll();
		} catch (Exception e) {
			throw new RetriesExhaustedException();
		}

	}

	@Override
	public void deleteFileArchiveFile(String fileArchiveFileID)
			throws RetriesExhaustedException {

		remoteServer.broadcastFileArchiveId(fileArchiveFileID);
	}

	@Override
	public byte[] getImageBytes(String filePath, int width, int height) {
		return remoteServer.getThumbnail(filePath, width, height);
	}
}
