/*
 * Lazily created singleton that supplies remote file streams to the file cache. Its constructor
 * registers it as FileCacheManager's sender, chooses the server type and seeds the DES key. open
 * wraps the stream request in a RetryHandler, while release and lengthOf go straight to the
 * ClientManager without retrying. The ClientManager and the ClientFacade are each built on first
 * request from the classes of the ServerType fixed in the constructor.
 */
package com.solvato.remote;

import com.solvato.model.pn.PlayerFmod4;
import com.solvato.monitor.ConfigProperties;
import com.solvato.files.cache.FileCacheManager;
import com.solvato.files.cache.StreamHandle;
import com.solvato.files.cache.StreamProvider;
import com.solvato.files.crypt.CryptException;
import com.solvato.files.crypt.DesCipher;
import com.solvato.remote.client.ClientManager;
import com.solvato.client.ClientFacade;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class ServerConnection implements StreamProvider {

    private static ServerConnection instance;

    private ServerType serverType = ServerType.SIMON;
    private ClientManager clientManager;
    private ClientFacade remoteClient;
    private Logger logger = Logger.getLogger(this.getClass().getName());

    /**
     * The type defaults to SIMON; the test.enable_dirmi property, default false, switches it to
     * DIRMI.
     */
    private ServerConnection() {
        FileCacheManager.getInstance().setSender(this);
        if (ConfigProperties.getBoolean("test.enable_dirmi", false)) {
            this.serverType = ServerType.DIRMI;
        }
        // A missing or empty encryption ID leaves the cipher's key seed untouched. A non-numeric
        // value makes Integer.valueOf throw, which is logged and also leaves the seed as it was.
        String encryptionIDString = PlayerFmod4.gd().getProperty("ADD[ENCRYPTIONID]");
        if (encryptionIDString != null && encryptionIDString.length() > 0) {
            try {
                DesCipher.setKeySeed(Integer.valueOf(encryptionIDString));
            } catch (Exception ex) {
                logger.log(Level.WARNING, "EncryptionID setting failed... using default", ex);
            }
        }
    }

    public static ServerConnection getInstance() {
        if (ServerConnection.instance == null) {
            ServerConnection.instance = new ServerConnection();
        }
        return instance;
    }

    @Override
    public final StreamHandle open(final String path) throws IOException, CryptException, ServerUnavailableException {
        // Each attempt fetches the ClientManager again through the captured outer instance and
        // opens the path. If every attempt fails, ServerUnavailableException reaches the caller.
        return new RetryHandler<StreamHandle>(
                this.getClientManager(false),
                new RetryableCall<StreamHandle>() {

                    private ServerConnection connection = ServerConnection.this;

                    @Override
                    public StreamHandle call() throws Exception {
                        return connection.getClientManager(false).openStream(path);
                    }
                }
        ).execute();
    }

    @Override
    public final void release(StreamHandle stream) {
        this.getClientManager(false).closeStream(stream);
    }

    @Override
    public final void reset() {
        System.out.println("transferFailed");
    }

    @Override
    public final long lengthOf(StreamHandle stream) {
        return this.getClientManager(false).getStreamSize(stream);
    }

    /**
     * The manager is created once and reused; later calls return the same instance whatever the
     * argument.
     */
    public final ClientManager getClientManager(boolean refresh) {
        if (this.clientManager == null) {
            this.clientManager = new ClientManager(this.serverType.localServerImplClass);
        }
        return this.clientManager;
    }

    public final ClientFacade getRemoteServer(boolean refresh) {
        if (this.remoteClient == null) {
            this.remoteClient = new ClientFacade(this.serverType.remoteServerImplClass);
        }
        return this.remoteClient;
    }
}
