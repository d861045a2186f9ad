/*
 * Client side of a Dirmi connection, kept as one lazily created instance. connect2 stores the
 * address, opens a new Environment and session, and receives the RemoteServer stub that every
 * other call uses. reconnect repeats this with the stored address and registers a new
 * ClientCallbackImpl. Remote failures are logged and rethrown as ClientConnectException,
 * RemoteCallException or ServerUnavailableException. Each opened file is a Pipe that starts with
 * the file length. The pipes map stores a PipeStream under that pipe, which is also the handle's
 * token.
 */
package com.solvato.remote.impl.dirmi.client;

import com.solvato.files.cache.StreamHandle;
import com.solvato.remote.ConnectionListener;
import com.solvato.remote.RemoteCallException;
import com.solvato.remote.ServerUnavailableException;
import com.solvato.remote.client.ClientCallback;
import com.solvato.remote.client.ClientCallbackImpl;
import com.solvato.remote.client.ClientConnectException;
import com.solvato.remote.client.ClientConnection;
import com.solvato.remote.dirmi.server.RemoteServer;
import com.solvato.remote.dirmi.session.FileSessionAdapter;
import com.solvato.files.remote.source.FileLengthSource;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.cojen.dirmi.Environment;
import org.cojen.dirmi.Pipe;
import org.cojen.dirmi.Session;

public class DirmiClient implements ClientConnection {

    private Logger logger = Logger.getLogger(this.getClass().getName());

    private static DirmiClient instance;
    private Environment environment;
    private Session session;
    private RemoteServer server;
    private String host;
    private int port;
    private ConnectionListener listener;
    /**
     * An entry lives from a successful openStream until closeStream; a handle that is never closed
     * keeps its entry.
     */
    private HashMap<Pipe, PipeStream> pipes = new HashMap<Pipe, PipeStream>();

    public static DirmiClient getInstance() {
        if (DirmiClient.instance == null) {
            DirmiClient.instance = new DirmiClient();
        }
        return instance;
    }

    @Override
    public final void connect2(final String host, final int port) throws ClientConnectException {

        this.host = host;
        this.port = port;
        environment = new Environment();

        try {
            // Host and port are stored before this attempt, so even after a failed session open a
            // later reconnect targets the same address.
            this.session = this.environment.newSessionConnector(host, port).connect();
        } catch (IOException ex) {
            logger.log(Level.WARNING, "", ex);
            throw new ClientConnectException(ex);
        }

        try {

            // The first object received on the session is cast to the RemoteServer stub used by
            // every later call.
            this.server = (RemoteServer) this.session.receive();
        } catch (RemoteException ex) {
            logger.log(Level.WARNING, "", ex);
            throw new ClientConnectException(ex);
        }
        if (this.listener != null) {
            ConnectionListener currentListener = this.listener;
        }

        System.out.println("this.server = " + server);
    }

    @Override
    public final void reconnect() throws ClientConnectException, RemoteCallException {
        // A failure to close is only logged: closeEnvironment then returns false, which is ignored
        // here. reconnect therefore always goes on to connect again and register a fresh
        // ClientCallbackImpl.
        this.closeEnvironment();
        this.connect2(this.host, Integer.valueOf(this.port));
        this.registerCallback(new ClientCallbackImpl());
    }

    private boolean closeEnvironment() {
        try {
            this.environment.close();
            if (this.listener != null) {
                ConnectionListener currentListener = this.listener;
            }
            return true;
        } catch (IOException ex) {
            logger.log(Level.WARNING, "", ex);
            return false;
        }
    }

    @Override
    public final FileLengthSource registerCallback(final ClientCallback clientCallback) throws RemoteCallException {
        // The callback is wrapped in a DirmiClientCallback, a Remote type. The session the server
        // opens for it is adapted to a FileLengthSource.
        DirmiClientCallback cc = new DirmiClientCallback(clientCallback);
        try {
            return new FileSessionAdapter(this.server.openSession(cc));
        } catch (RemoteException e) {
            logger.log(Level.WARNING, "", e);
            throw new RemoteCallException(e);
        }
    }

    @Override
    public final String getServerVersion() throws ServerUnavailableException {
        try {
            return this.server.getUserData();
        } catch (RemoteException ex) {
            logger.log(Level.WARNING, "", ex);
            throw new ServerUnavailableException();
        }
    }

    @Override
    public final boolean loadXml(final String xml) throws ServerUnavailableException {
        try {
            return this.server.setUserData(xml);
        } catch (RemoteException ex) {
            logger.log(Level.WARNING, "", ex);
            throw new ServerUnavailableException();
        }
    }

    @Override
    public final StreamHandle openStream(final String path) throws IOException, ServerUnavailableException {
        Pipe currentPipe;
        try {
            // A RemoteException here means the server is unavailable. A null pipe instead yields a
            // null handle.
            currentPipe = this.server.fetchFile(path, null);
        } catch (RemoteException ex) {
            logger.log(Level.WARNING, "", ex);
            throw new ServerUnavailableException();
        }
        if (currentPipe == null) {
            return null;
        }
        InputStream inputStream = null;
        long fileSize = 0;
        try {
            // The first long on the pipe is taken as the file length, so it is read before the
            // input stream is handed out. If either step fails, the pipe is closed and the error
            // is rethrown as IOException.
            fileSize = currentPipe.readLong();
            inputStream = currentPipe.getInputStream();
        } catch (Exception ex) {
            logger.log(Level.WARNING, "", ex);
            try {
                currentPipe.close();
            } catch (IOException closeEx) {
                logger.log(Level.WARNING, "", closeEx);
            }
            throw new IOException(ex);
        }

        // The pipe is registered only after a successful read, so a failed open leaves no map
        // entry.
        this.pipes.put(currentPipe, new PipeStream(currentPipe, fileSize));

        return new StreamHandle(inputStream, currentPipe);
    }

    @Override
    public final long getStreamSize(final StreamHandle stream) {
        // An unknown or already closed handle reports length 0 instead of failing.
        if (this.pipes.containsKey(stream.token)) {
            final PipeStream pipeStream = this.pipes.get(stream.token);
            return pipeStream.length;
        }
        return 0;
    }

    @Override
    public final void closeStream(final StreamHandle stream) {
        // Unknown handles are ignored. A close failure is only logged and the entry is still
        // removed, so a second close does nothing.
        if (this.pipes.containsKey(stream.token)) {
            final PipeStream channelStream = this.pipes.get(stream.token);
            if (channelStream.pipe != null) {
                try {
                    channelStream.pipe.close();
                } catch (IOException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
                this.pipes.remove(stream.token);
            }
        }
    }

    @Override
    public final void addListener(ConnectionListener listener) {
        // Only one listener is kept; each call replaces the previous one.
        this.listener = listener;
    }

    @Override
    public final void ping() throws ServerUnavailableException {
        try {
            this.server.notifyClients();
        } catch (RemoteException ex) {
            logger.log(Level.WARNING, "", ex);
            throw new ServerUnavailableException();
        }
    }

    @Override
    public final byte[] getThumbnail(String filePath, int width, int height) {
        // Nothing is caught here, so whatever the stub throws propagates to the caller, such as
        // RetryHandler through ThumbnailCaller.
        return this.server.createThumbnail(filePath, width, height);
    }
}
