/*
 * Runs as one eagerly created instance. initialize opens a DiRMI environment and binds the inner
 * Server to a port; stop closes it and forgets every client. Clients join by registering a
 * callback through the Server. The broadcast methods walk the client list and drop any client
 * whose call throws RemoteException. File requests are streamed on their own thread into the
 * client's pipe, and cover art comes from the registered file service.
 */
package com.solvato.remote.service.impl.local.server;

import com.solvato.fileformat.EncryptedFileInputStream;
import com.solvato.fileformat.FileAccessException;
import com.solvato.fileformat.ZipUtil;
import com.solvato.media.proxy.MediaService;
import com.solvato.p.client.ClientSettings;
import com.solvato.p.client.FileService;
import com.solvato.p.client.ServerStartException;
import com.solvato.p.client.dirmi.RemoteCallback;
import com.solvato.remote.client.impl.dirmi.receiver.RemoteFileReceiverProxy;
import com.solvato.remote.client.impl.dirmi.server.RemoteServer;
import com.solvato.rights.RightsManager;
import com.solvato.rights.UserData;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.cojen.dirmi.Environment;
import org.cojen.dirmi.Pipe;
import org.cojen.dirmi.SessionAcceptor;

/**
 * The player server over DiRMI: it accepts client sessions on the first free port from the
 * default port on, hands each the {@link RemoteServer} and calls back every registered client.
 */
public class PlayerFactory implements MediaService {

    private static PlayerFactory instance = new PlayerFactory();

    private final Logger logger = Logger.getLogger(getClass().getName());
    /**
     * Copy-on-write, so the loops can remove failing clients while iterating over a snapshot, and
     * registration can run at the same time.
     */
    private final List<RemoteCallback> clients = new CopyOnWriteArrayList<RemoteCallback>();
    private final Server server = new Server();
    private Environment environment;
    private SessionAcceptor acceptor;
    private FileService fileSender;

    private PlayerFactory() {
    }

    public static PlayerFactory getInstance() {
        return instance;
    }

    @Override
    public void initialize() throws ServerStartException {
        environment = new Environment();
        ClientSettings settings = ClientSettings.getInstance();
        // Tries ports from the default upward. Example: default 5000 with range 3 tries 5000, 5001
        // and 5002, and stores the first that binds as the current port. It throws only when every
        // port fails.
        for (int offset = 0; offset < settings.getPortRange(); offset++) {
            try {
                acceptor = environment.newSessionAcceptor(settings.getDefaultPort() + offset);
                // acceptAll hands the same Server object to every session accepted on this port.
                acceptor.acceptAll(server);
                settings.setCurrentPort(settings.getDefaultPort() + offset);
                logger.info("DiRMI server started at port " + settings.getCurrentPort());
                return;
            } catch (IOException e) {
                logger.log(Level.WARNING, "", e);
            }
        }
        throw new ServerStartException("no free port for the DiRMI server");
    }

    @Override
    public void registerFileSender(FileService fileSender) {
        this.fileSender = fileSender;
    }

    @Override
    public boolean isReady() {
        // Ready once a port was bound; stop resets this.
        return acceptor != null;
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public void stop() {
        // environment is null before initialize, so stop may be called at any time.
        try {
            if (environment != null) {
                environment.close();
            }
        } catch (IOException e) {
            logger.log(Level.WARNING, "", e);
        }
        acceptor = null;
        environment = null;
        clients.clear();
    }

    /** Asks the first client that answers to handle the command. */
    @Override
    public String executeCommand(String command) {
        // Returns the first answer, even a null one; a client whose call throws is removed and the
        // next is tried. Returns null when none answers.
        for (RemoteCallback client : clients) {
            try {
                return client.handleCommand(command);
            } catch (RemoteException e) {
                clients.remove(client);
            }
        }
        return null;
    }

    @Override
    public void loadXml(String xml) {
        // Every client gets the XML; a failing client is removed and the rest still receive it.
        for (RemoteCallback client : clients) {
            try {
                client.onXml(xml);
            } catch (RemoteException e) {
                clients.remove(client);
            }
        }
    }

    @Override
    public void release() {
        // Only sends a refresh to each client; the server itself stays open.
        for (RemoteCallback client : clients) {
            try {
                client.onRefresh();
            } catch (RemoteException e) {
                clients.remove(client);
            }
        }
    }

    @Override
    public void loadFileArchiveFile(String fileArchiveFileID) {
        for (RemoteCallback client : clients) {
            try {
                client.onFileArchiveUpdate(fileArchiveFileID);
            } catch (RemoteException e) {
                clients.remove(client);
            }
        }
    }

    @Override
    public byte[] getCoverArt(String path, int width, int height) {
        // Needs registerFileSender first; fileSender is null until then.
        return fileSender.getCoverArt(path, width, height);
    }

    /** What each client session receives. */
    private final class Server implements RemoteServer {

        @Override
        public void ping() {
            // A ping from one client is passed on as onPing to every registered client.
            for (RemoteCallback client : clients) {
                try {
                    client.onPing();
                } catch (RemoteException e) {
                    clients.remove(client);
                }
            }
        }

        @Override
        public RemoteFileReceiverProxy.Session registerCallback(RemoteCallback callback) {
            // The callback is registered and a session whose receiveFile always throws is
            // returned; file transfer goes through openFile instead.
            clients.add(callback);
            return new RemoteFileReceiverProxy.Session() {
                @Override
                public int receiveFile(String filename) throws RemoteException {
                    throw new RemoteException("DiRMI clients fetch files with openFile");
                }
            };
        }

        @Override
        public String getServerInfo() {
            return UserData.getInstance().toXml();
        }

        @Override
        public boolean submitXml(String xml) {
            // The received user data is saved, made current, then sent to every registered client.
            UserData userData = UserData.fromXml(xml);
            userData.save();
            RightsManager.getInstance().setUserData(userData);
            loadXml(xml);
            return true;
        }

        @Override
        public Pipe openFile(final String path, final Pipe pipe) {
            new Thread("DiRMI file " + path) {
                @Override
                public void run() {
                    try {
                        EncryptedFileInputStream fileStream = fileSender.openFile(path);
                        // The length goes first as a long, then the header bytes and the file
                        // content as a zip.
                        pipe.writeLong(fileStream.getLength());
                        ZipUtil.writeZip(pipe.getOutputStream(),
                                new ByteArrayInputStream(fileStream.getHeader().toByteArray()), fileStream);
                    } catch (IOException | FileAccessException | RuntimeException e) {
                        logger.log(Level.WARNING, "", e);
                    } finally {
                        try {
                            // The pipe is closed in every case, so the client sees the end of the
                            // stream even after a failure.
                            pipe.close();
                        } catch (IOException e) {
                            logger.log(Level.WARNING, "", e);
                        }
                    }
                }
            }.start();
            // Returns null at once; the reply is the pipe that the thread writes.
            return null;
        }

        @Override
        public void stop() {
            // A stop from a client only refreshes the clients; the server keeps running.
            release();
        }

        @Override
        public void deleteFileArchiveFile(String fileArchiveFileID) {
            // Deletion is forwarded to all clients as a file archive update.
            loadFileArchiveFile(fileArchiveFileID);
        }

        @Override
        public byte[] getImageBytes(String filePath, int width, int height) {
            return getCoverArt(filePath, width, height);
        }
    }
}
