/*
 * Runs the remote control service. Its WebSocket server accepts clients on
 * /websocket/umremotecontrol and hands each connection's messages to an end point kept per socket,
 * and a REST web service serves app resources. start picks a free port and builds the server,
 * whose callbacks add, look up and remove end points in a shared map. It then registers the REST
 * resource handlers and starts the REST service before the WebSocket server. startThreaded and
 * stopThreaded do this work on a new thread and then run tasks the caller supplies.
 */
package com.solvato.remotecontrol;

import com.melvanor.solvato.remoteapirest.control.UMRemoteControlServerREST;
import com.solvato.preferences.SystemPreferences;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class UMRemoteControlManager {
    public static UMRemoteControlManager instance;
    /**
     * Maps each open socket to its end point and is used only through the synchronized add, remove
     * and get methods, so server callbacks and other callers see one consistent map.
     */
    private final HashMap<WebSocket, UMWebSocketEndPoint> endPoints 
            = new HashMap<>();
    final Logger logger = Logger.getLogger(getClass().getName());
    private WebSocketServer server;
    /**
     * Starting point of the port search, overwritten by each start with the port it chose.
     * Example: if 8025 was busy and 8026 was chosen, a later start searches upward from 8026.
     */
    public static int serverPort = 8025;
    private boolean isStarted = false;
    private static final Object lock = new Object();

    public static UMRemoteControlManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                instance = new UMRemoteControlManager();
            }
        }
        return instance;
    }

    /**
     * Stops the UMRemoteControl service.
     */
    public void stop() {
        // Stops only the WebSocket server; stopThreaded stops the REST service afterwards. On
        // interruption the thread's interrupt flag is restored so callers can still see it.
        try {
            server.stop();
            setIsStarted(false);
            logger.info("UMRemoteControl service stopped");
        } catch (IOException ex) {
            logger.log(Level.WARNING, "", ex);
        } catch (InterruptedException ex) {
            logger.log(Level.WARNING, "", ex);
            Thread.currentThread().interrupt();
        }
    }

    synchronized void addEndPoint(UMWebSocketEndPoint endPoint) {
        // Keyed by the end point's current socket, so setCurrentWebSocket must run before this
        // call.
        endPoints.put(endPoint.getCurrentWebSocket(), endPoint);
    }

    synchronized UMWebSocketEndPoint removeEndPoint(WebSocket webSocket) {
        return endPoints.remove(webSocket);
    }

    synchronized UMWebSocketEndPoint getEndPoint(WebSocket webSocket) {
        return endPoints.get(webSocket);
    }

    /**
     * This method checks if the WebSocketServer remotecontrol is running
     * @return true if running
     */
    public synchronized boolean isStarted() {
            return isStarted;
    }
    

    /**
     * Starts the UMRemoteControl service with WebSocketServer support.
     */
    public void start() throws IOException {
        // A call made while the server is running returns early, leaving the port and the server
        // unchanged.
        if (isStarted()) {
            logger.info("Server is already running");
            return;
        }

        serverPort = getAvailablePort();

        InetSocketAddress socketAddress = new InetSocketAddress(serverPort);
        logger.info(String.format("Starting RemoteControl on socket address %s and port %d", socketAddress, serverPort));
        
        server = new WebSocketServer(socketAddress) {

            @Override
            public void onOpen(WebSocket webSocket, ClientHandshake clientHandshake) {
                // Connections on any other path get no end point, so their later messages and
                // close events find nothing in the map and are ignored.
                if (!clientHandshake.getResourceDescriptor().equals("/websocket/umremotecontrol")) {
                    return;
                }
                UMWebSocketEndPoint endPoint;
                // An end point already registered for this socket is reused; otherwise a new
                // UMRemoteControlWebSocketEndPoint is created.
                if ((endPoint = getEndPoint(webSocket)) == null) {
                    endPoint = new UMRemoteControlWebSocketEndPoint();
                }
                endPoint.setCurrentWebSocket(webSocket);
                addEndPoint(endPoint);
                
                endPoint.onOpen(webSocket, clientHandshake);
            }

            @Override
            public void onClose(WebSocket webSocket, int closeReasonCode, String closeReason, boolean b) {
                UMWebSocketEndPoint endPoint;
                // Only sockets registered during onOpen have an end point to clean up.
                if ((endPoint = removeEndPoint(webSocket)) != null) {
                    endPoint.cleanUp();
                }
            }

            /**
             * Passes the received message on to the end point registered for the socket.
             */
            @Override
            public void onMessage(WebSocket webSocket, String message) {
                UMWebSocketEndPoint endPoint;
                if ((endPoint = getEndPoint(webSocket)) != null) {
                    endPoint.onMessage(webSocket, message);
                }
            }

            @Override
                public void onMessage(WebSocket webSocket, ByteBuffer blob) {
                UMWebSocketEndPoint endPoint;
                if ((endPoint = getEndPoint(webSocket)) != null) {
                    endPoint.onMessage(webSocket, blob);
                }
            }

            @Override
            public void onError(WebSocket webSocket, Exception e) {
                logger.log(Level.WARNING, "", e);
            }
            
        };

        // Enable REST Server to serve App-Initiators and Apps
        UMRemoteControlServerREST serverREST = UMRemoteControlServerREST.getInstance();
        try {
            serverREST.addResourceHandler("/com/melvanor/solvato/mobileplayerapp", true);
            serverREST.addResourceHandler("/com/melvanor/solvato/wishlistapp", true);
            serverREST.addResourceHandler(SystemPreferences.getInstance().fa_getMusicPlayerAppDirectory().getAbsolutePath(), false);
        } catch (IOException ex) {
            // A failed handler registration propagates unchecked out of start before either
            // service starts, so isStarted stays false.
            throw new RuntimeException(ex);
        }
        logger.info("Starting REST Server");
        serverREST.startWebService();

        try {
            logger.info(String.format("Starting RemoteControlServer on port %d", serverPort));
            server.start();
            logger.info("UMRemoteControl service started...");
            // Set only after server.start returns without an exception; a failure is logged and
            // the flag stays false.
            setIsStarted(true);
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
    }// end of start()
    
    public void startThreaded(Runnable... finishTasks) {
        // Runs start off the calling thread. The finish tasks run in order after it returns,
        // including when start failed with an IOException that is only logged.
        Thread serverStartThread = new Thread(() -> {
            try {
                start();
            } catch (IOException e) {
                logger.warning(()->"An error occurred during startThreaded:" + e.getMessage());
            }

            if(finishTasks != null){
                for(Runnable r : finishTasks) {
                    r.run();
                }
                
            }
        });
        serverStartThread.start();
    }
    public void stopThreaded(Runnable... finishTasks) {
        Thread serverStartThread = new Thread(() -> {
            // Stops the WebSocket server before the REST service, then runs the finish tasks in
            // order.
            stop();
            UMRemoteControlServerREST.getInstance().stopWebService();
            if(finishTasks != null){
                for(Runnable r : finishTasks) {
                    r.run();
                }
                
            }
        });
        serverStartThread.start();
    }
    
    /**
     * Sets the server running state.
     *
     * @param value <code>true</code> if the server is running, otherwise <code>false</code>.
     */
    public synchronized void setIsStarted(boolean value) {
            this.isStarted = value;
    }    
    
    /**
     * Finds an available port starting from the current server port.
     * This method iterates over the port range from the current server port to 8180 (inclusive) to check for
     * availability using the `available(int port)` method. If an available port is found, it is returned.
     * 
     * If no port is available in the range, the method logs a warning and returns -1.
     *
     */
    private Integer getAvailablePort() {
        // Example: with serverPort 8025 and ports 8025 and 8026 busy, 8027 is returned. If every
        // port up to 8180 is busy, or serverPort is already above 8180, -1 is returned.
        int portRangeStart = serverPort;
        
       
        for (int port = portRangeStart; port <= 8180; port++) {
            if (available(port)) {
                return port;  // Return the first available port found
            }
        }
        
        logger.warning(() -> "No available port found in the range from " + portRangeStart + " to 8180.");
        return -1; 
    }
    
    /**
     * Checks to see if a specific port is available.
     *
     * @param port the port to check for availability
     */
    public static boolean available(int port) {

        // A port counts as free only if both a TCP server socket and a UDP socket can bind it.
        // Both are closed by try-with-resources before returning, and any IOException, such as a
        // failed bind, yields false.
        try (ServerSocket ss = new ServerSocket(port); DatagramSocket ds = new DatagramSocket(port)) {
            ss.setReuseAddress(true);
            ds.setReuseAddress(true);
            return true;
        } catch (IOException e) {
        }

        return false;
    }    
}
