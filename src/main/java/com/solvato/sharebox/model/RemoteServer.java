/*
 * Runs a single WebSocket server for uploads. It keeps one UploadHandler per socket in a map and
 * routes each socket's open, text, binary, error and close events to that handler. start finds a
 * free port from the current port upward, starts the server, marks it running, fires a
 * PlaybackEvent to the listeners and announces the port through ZeroConfService; stop shuts both
 * down. stop uses fields that only start sets, so it must follow a start.
 */
package com.solvato.sharebox.model;

import com.solvato.sharebox.ZeroConfService;
import com.solvato.sharebox.events.PlaybackEvent;
import com.solvato.sharebox.events.TrackDeckEvent;
import com.solvato.sharebox.events.TrackEvent;
import com.solvato.sharebox.events.TrackEventListener;

import java.io.File;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class RemoteServer {
    private static RemoteServer instance = new RemoteServer();
    /**
     * Set only after the server has started. start checks it, so a second call does nothing.
     */
    private boolean running = false;
    private WebSocketServer webSocketServer;
    private Logger logger = Logger.getLogger(this.getClass().getName());
    /**
     * Created by the first addListener call. Null means no listener has been added yet.
     */
    private ArrayList<TrackEventListener> listeners;
    private File rootDirectory = new File(".").getAbsoluteFile();
    private ZeroConfService zeroConfService;
    /**
     * Keyed by socket. Only sockets opened on the upload path get an entry, and the three
     * synchronized helpers below are the only accessors used by the server callbacks.
     */
    private HashMap<WebSocket, UploadHandler> sessions = new HashMap<WebSocket, UploadHandler>();
    private String serviceName = "ShareBox";
    /**
     * Start of the port search. start overwrites it with the port actually used, so a restart
     * searches from that port onward.
     */
    private int port = 8029;

    public String getServiceName() {
        return this.serviceName;
    }

    private synchronized void addSession(UploadHandler session) {
        sessions.put(session.getWebSocket(), session);
    }

    private synchronized UploadHandler removeSession(WebSocket webSocket) {
        return sessions.remove(webSocket);
    }

    private synchronized UploadHandler getSession(WebSocket webSocket) {
        return sessions.get(webSocket);
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setRootDirectory(File rootDirectory) {
        this.rootDirectory = rootDirectory;
    }

    public File getRootDirectory() {
        return rootDirectory;
    }

    public static RemoteServer getInstance() {
        return instance;
    }

    private RemoteServer() {
    }

    public void notifyListeners(TrackEvent evt) {
        if (this.listeners == null) {
            return;
        }
        for (TrackEventListener listener : this.listeners) {
            listener.onTrackEvent(evt);
        }
    }

    public void addListener(TrackEventListener listener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList<TrackEventListener>();
        }
        this.listeners.add(listener);
    }

    public boolean removeListener(TrackEventListener listener) {
        if (this.listeners == null) {
            // With no list yet this reports true, even though nothing was removed.
            return true;
        }
        return this.listeners.remove(listener);
    }

    public void stop() {
        zeroConfService.stop();
        try {
            webSocketServer.stop();
        }
        catch (IOException ex) {
            logger.log(Level.WARNING, "", ex);
        }
        catch (InterruptedException ex) {
            logger.log(Level.WARNING, "", ex);
        }
        logger.info("UMRemoteControl service stopped");
        // Cleared even when stopping the server threw, so a later start runs again.
        running = false;
    }

    private Integer findFreePort() {
        // Tries 100 ports, for example 8029 through 8128 on the first start, and returns the first
        // free one. It returns null when all are taken.
        for (int i = port; i < port + 100; i++) {
            if (isPortFree(i)) {
                return i;
            }
        }
        return null;
    }

    /**
     * A port counts as free only if both a TCP server socket and a UDP socket can bind it. Both
     * sockets are closed in finally before the result is returned, so the answer holds only at the
     * moment of the check.
     */
    public static boolean isPortFree(int port) {

        ServerSocket ss = null;
        DatagramSocket ds = null;
        try {
            ss = new ServerSocket(port);
            ss.setReuseAddress(true);
            ds = new DatagramSocket(port);
            ds.setReuseAddress(true);
            return true;
        }
        catch (IOException e) {
        }
        finally {
            if (ds != null) {
                ds.close();
            }

            if (ss != null) {
                try {
                    ss.close();
                }
                catch (IOException e) {
                    /* should not be thrown */
                }
            }
        }

        return false;
    }

    public void start() {
        if (running) {
            // allready running
            return;
        }

        port = findFreePort();
        webSocketServer = new WebSocketServer(new InetSocketAddress(port)) {

            @Override
            public void onOpen(WebSocket webSocket, ClientHandshake handshake) {
                // Sockets on other paths get no session, so their later messages, errors and close
                // find no handler and are ignored.
                if (!handshake.getResourceDescriptor().equals(UploadHandler.WEBSOCKET_PATH)) {
                    // wrong address for our uploads, ignore the connection
                    return;
                }
                UploadHandler uploadHandler = getSession(webSocket);
                if (uploadHandler == null) {
                    uploadHandler = new UploadHandler();
                }

                // The handler learns its socket before it is stored, because addSession keys the
                // map by session.getWebSocket().
                uploadHandler.onConnect(webSocket);
                addSession(uploadHandler);
                uploadHandler.onOpen(webSocket, handshake);
            }

            @Override
            public void onClose(WebSocket webSocket, int code, String reason, boolean remote) {
                // Removing the handler first means a second close for the same socket finds
                // nothing, so onDisconnect runs once.
                UploadHandler uploadHandler = removeSession(webSocket);
                if (uploadHandler != null) {
                    uploadHandler.onDisconnect();
                    uploadHandler = null;
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String message) {
                UploadHandler uploadHandler = getSession(webSocket);
                if (uploadHandler != null) {
                    uploadHandler.onMessage(webSocket, message);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteBuffer byteBuffer) {
                UploadHandler uploadHandler = getSession(webSocket);
                if (uploadHandler != null) {
                    uploadHandler.onBinaryMessage(webSocket, byteBuffer);
                }
            }

            @Override
            public void onError(WebSocket webSocket, Exception exception) {
                UploadHandler uploadHandler = getSession(webSocket);
                if (uploadHandler != null) {
                    uploadHandler.onError(webSocket, exception);
                }
            }
        };

        try {
            webSocketServer.start();
            logger.info("WebSocket server started...");
            // running becomes true before ZeroConfService starts. A failure there is logged and
            // leaves the server running.
            running = true;
            notifyListeners(new PlaybackEvent());
            zeroConfService = ZeroConfService.getInstance();
            zeroConfService.start(port);
        }
        catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    public void cancelUpload(long trackId) {
        // Every handler holding a pending upload for trackId is told to cancel it. Track ids
        // pending nowhere are ignored.
        for (UploadHandler uploadHandler : this.sessions.values()) {
            UploadHandler.PendingUpload pending = uploadHandler.getPending(trackId);
            if (pending != null) {
                uploadHandler.onCancel(trackId);
            }
        }
    }

    /**
     * Passes the code back to the deck that raised the event. Events without a deck are dropped.
     */
    public void answer(TrackDeckEvent trackDeckEvent, int code) {
        if (trackDeckEvent.getDeck() != null) {
            trackDeckEvent.getDeck().onAnswer(trackDeckEvent, code);
        }
    }
}
