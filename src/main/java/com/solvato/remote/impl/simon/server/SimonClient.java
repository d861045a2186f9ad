/*
 * Singleton Simon client connection. connect2 looks up the server's remote object.
 * registerCallback exports a SimonClientCallback and gets a session from the server. The stream
 * methods then use the ints returned by the session as keys into the callback's map of raw channel
 * streams. Calls must follow that order: most methods use server, and openStream needs both
 * session and callbackSession.
 */
package com.solvato.remote.impl.simon.server;

import com.solvato.files.remote.source.FileLengthSource;
import com.solvato.files.crypt.CryptException;
import com.solvato.files.cache.StreamHandle;
import com.solvato.monitor.ConfigProperties;
import com.solvato.remote.ConnectionListener;
import com.solvato.remote.RemoteCallException;
import com.solvato.remote.ServerUnavailableException;
import com.solvato.remote.client.ClientCallback;
import com.solvato.remote.client.ClientCallbackImpl;
import com.solvato.remote.client.ClientConnectException;
import com.solvato.remote.client.ClientConnection;
import com.solvato.remote.impl.simon.client.ServerRemote;

import de.root1.simon.Lookup;
import de.root1.simon.Simon;
import de.root1.simon.exceptions.EstablishConnectionFailed;
import de.root1.simon.exceptions.LookupFailedException;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SimonClient implements ClientConnection {

    private static SimonClient instance = new SimonClient();

    // the handle for the server's remote object
    private ServerRemote server;

    private Logger logger = Logger.getLogger(getClass().getName());
    private Lookup lookup;
    private SimonClientCallback callbackSession;
    private ClientCallback clientCallback;
    private FileLengthSource session;
    private int port;
    private String host;
    private ConnectionListener listener;


    private SimonClient() {

    }

    public static SimonClient getInstance() {
        return instance;
    }

    @Override
    public final void connect2(String host, int port) throws ClientConnectException {
        // Host and port are stored so reconnect can repeat the same connection.
        this.host = host;
        this.port = port;
        try {

            Simon.setDefaultKeepAliveInterval(ConfigProperties.getInt("settings.simon.keepalive_interval", 2));
            Simon.setDefaultKeepAliveTimeout(ConfigProperties.getInt("settings.simon.keepalive_timeout", 5));
            // The connect timeout setting is in seconds and is converted to milliseconds, so the
            // default 2 becomes 2000. The keepalive values are passed through unchanged.
            Simon.setDefaultConnectTimeout(ConfigProperties.getInt("settings.simon.connection_timeout", 2) * 1000);

            lookup = Simon.createNameLookup(host, port);
        } catch (UnknownHostException e) {
            logger.log(Level.WARNING, "", e);
            throw new ClientConnectException(e);
        }
        try {
            // The remote object is looked up under the fixed name "UM-Server" and cast to
            // ServerRemote. Both kinds of failure are logged and rethrown as
            // ClientConnectException.
            server = (ServerRemote) lookup.lookup("UM-Server");
            System.out.println("connected to server = " + server);
        } catch (LookupFailedException e) {
            logger.log(Level.WARNING, "", e);
            throw new ClientConnectException(e);
        } catch (EstablishConnectionFailed e) {
            logger.log(Level.WARNING, "", e);
            throw new ClientConnectException(e);
        }
    }

    @Override
    public final void reconnect() throws ClientConnectException, RemoteCallException {
        // The old remote object is released before a new one is fetched. This step is skipped when
        // no connection has been made yet.
        if (lookup != null && server != null) {
            lookup.release(server);
        }
        connect2(host, port);
        // A new ClientCallbackImpl is registered, not the callback passed in earlier. The new
        // session and callback replace the stored ones, and the old callback's stream map goes
        // with it.
        registerCallback(new ClientCallbackImpl());
    }

    @Override
    public final FileLengthSource registerCallback(ClientCallback clientCallback) throws RemoteCallException {
        try {
            this.clientCallback = clientCallback;
            // SimonClientCallback's constructor declares IOException. If it is thrown, the session
            // is cleared and a RemoteCallException is thrown without the cause.
            callbackSession = new SimonClientCallback(clientCallback);
        } catch (IOException ex) {
            session = null;
            logger.log(Level.WARNING, "", ex);
            throw new RemoteCallException();
        }
        session = server.createSession(callbackSession);
        return session;
    }

    @Override
    public final StreamHandle openStream(String filePath) throws IOException, CryptException {
        // The int from lengthOf is used as a raw channel id. openRawChannel stores each stream
        // under the id it returns, and this line looks that entry up in the current callback's
        // map.
        int token = session.lengthOf(filePath);
        RawStreamEntry se = callbackSession.streams.get(token);
        return new StreamHandle(se.stream, token);
    }

    @Override
    public final long getStreamSize(StreamHandle su) {
        // The handle's long token is narrowed back to the int map key. A token that is not in the
        // map reports a size of 0.
        int token = (int) su.token;
        if (callbackSession.streams.containsKey(token)) {
            RawStreamEntry se = callbackSession.streams.get(token);
            return se.length;
        } else return 0L;
    }

    @Override
    public final void closeStream(StreamHandle su) {
        int token = (int)su.token;
        if (callbackSession.streams.containsKey(token)) {
            try {
                RawStreamEntry se = callbackSession.streams.get(token);
                // A failing close is ignored and the entry is removed anyway, so getStreamSize on
                // the same handle then returns 0.
                se.stream.close();
            } catch (IOException ignored) {
            }
            callbackSession.streams.remove(token);
        }
    }

    @Override
    public final void addListener(ConnectionListener listener) {
        this.listener = listener;
    }

	@Override
	public final String getServerVersion() {
		return server.getUserDataXml();
	}

    @Override
    public final boolean loadXml(String xml) {
        return server.applyUserData(xml);
	}

    @Override
    public final void ping() throws ServerUnavailableException {
        try {
            server.refresh();
        } catch (Exception ex) {
            throw new ServerUnavailableException();
        }
    }

    @Override
    public final byte[] getThumbnail(String filePath, int width, int height) {
        return server.getCoverImage(filePath, width, height);
    }
}
