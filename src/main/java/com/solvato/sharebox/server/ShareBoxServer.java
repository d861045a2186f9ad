/*
 * Eagerly created singleton that runs the ShareBox upload server. It starts a ShareBoxSocketServer
 * on the first free port and announces that port through ShareBoxZeroConfManager. It also keeps
 * the map from each WebSocket to its UploadSession, which the socket server fills and reads.
 * Events from sessions and the socket server reach the registered handlers through
 * notifyListeners, and answers to upload requests go back through dispatchResult.
 */
package com.solvato.sharebox.server;

import com.solvato.event.EventHandler2;
import com.solvato.event.Event2;
import com.solvato.event.TransferEvent;
import com.solvato.sharebox.ShareBoxService;
import com.solvato.sharebox.ShareBoxZeroConfManager;

import java.io.File;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.java_websocket.WebSocket;

public final class ShareBoxServer {

    private static ShareBoxServer instance = new ShareBoxServer();
    public ShareBoxSocketServer socketServer;

    public File baseDirectory;
    public ShareBoxService service;
    /**
     * A concurrent map, written on open and close and read on every message by the socket server's
     * callbacks.
     */
    Map<WebSocket, UploadSession> clients;
    public String serviceName;
    public int port;
    public boolean running = false;

    public Logger logger = Logger.getLogger(getClass().getName());

    public ArrayList<EventHandler2> listeners = new ArrayList<>();

    public static ShareBoxServer getInstance() {
        return instance;
    }

    private ShareBoxServer() {
        this.clients = new ConcurrentHashMap<>();
        this.serviceName = "ShareBox";
        this.port = 8029;
        this.baseDirectory = new File(".").getAbsoluteFile();
    }

    /**
     * Passes the event to every registered handler.
     *
     * @param event the event to deliver
     */
    public final void notifyListeners(Event2 event) {
        if (listeners == null) {
            return;
        }
        for (EventHandler2 listener : listeners) {
            // Handlers run one after another on the calling thread.
            listener.handle(event);
        }
    }

    /**
     * Serves uploads through a {@link ShareBoxSocketServer} on the first free port from
     * {@link #port} and announces that port over ZeroConf.
     */
    public final void start() {
        // Probes upward from the configured port: with 8029 and 8030 taken, it serves on 8031, and
        // the field keeps the port actually used.
        while (!isPortFree(port)) {
            port++;
        }
        socketServer = new ShareBoxSocketServer(this, new InetSocketAddress(port));
        socketServer.start();
        running = true;
        ShareBoxZeroConfManager.getInstance().start(port);
    }

    public final void stop() {
        // The ZeroConf announcement is withdrawn before the socket server stops; a failed stop is
        // only logged, and running still becomes false.
        ShareBoxZeroConfManager.getInstance().stop();
        try {
            socketServer.stop();
        } catch (IOException | InterruptedException e) {
            logger.log(Level.WARNING, "", e);
        }
        running = false;
    }

    public static boolean isPortFree(int port) {

        ServerSocket ss = null;
        DatagramSocket ds = null;
        try {
            // A port counts as free only if both a TCP and a UDP socket can bind it; both are
            // closed again in finally, so this only probes.
            ss = new ServerSocket(port);
            ss.setReuseAddress(true);

            ds = new DatagramSocket(port);
            ds.setReuseAddress(true);
            return true;
        } catch (IOException e) {
        } finally {

            if (ds != null) {
                ds.close();
            }

            if (ss != null) {
                try {
                    ss.close();
                } catch (IOException e) {
                }
            }
        }

        return false;
    }

    public final void closeIdleClients(long id) {
        // Resets every session that knows this client id, discarding any upload it has in
        // progress.
        for (UploadSession session : this.clients.values()) {
            UploadSession.Client client = session.findClient(id);
            if (client != null)
                session.reset();
        }
    }

    public static void dispatchResult(TransferEvent event, int code) {
        if (event.reply != null)
            event.reply.onUploadResult(event, code);
    }
}
