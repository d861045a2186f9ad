/*
 * Runs the remote-control services: a WebSocket server for live connections and a REST web service
 * for the bundled web apps. start picks a free port, builds a WebSocketServer whose callbacks
 * route each socket to its own UMWebSocketEndPoint, registers the REST resource folders, then
 * starts REST first and the WebSocket server second. Endpoints live in a map shared by the server
 * callbacks and reached only through synchronized helpers. The isStarted flag makes a repeated
 * start return early, and stop clears it again.
 */
package com.solvato.remotecontrol;

import com.melvanor.solvato.remoteapirest.control.UMRemoteControlServerREST;
import com.solvato.preferences.SystemPreferences;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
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
	 * Keyed by the socket the endpoint was given in setCurrentWebSocket; sockets opened on any
	 * other path never get an entry.
	 */
	private HashMap<WebSocket,UMWebSocketEndPoint> endPoints = new HashMap<WebSocket,UMWebSocketEndPoint>();
	
	private Logger logger = Logger.getLogger(getClass().getName());
	private WebSocketServer server;
	
	public static UMRemoteControlManager getInstance(){
		if(instance == null){
			instance = new UMRemoteControlManager();
		}
		return instance;
	}

	/**
	 * Static and overwritten by start with the port actually found, so a later start searches from
	 * the last used port: if 8025 is busy and 8026 free, port becomes 8026.
	 */
	public static int port = 8025;
	
	/**
	 * Stops the WebSocket server only; the REST service keeps running unless stopThreaded is used.
	 * isStarted is cleared only when server.stop returns without throwing.
	 */
	public void stop(){
		try {
			System.out.println("stop");
			server.stop();
			System.out.println("server.connections() = " + server.connections());
			System.out.println("stopped");
			setIsStarted(false);
			logger.info("UMRemoteControl service stopped");
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		} catch (InterruptedException e) {
			logger.log(Level.WARNING, "", e);
		}
	}
	
	private synchronized void addEndPoint(UMWebSocketEndPoint endPoint){
		endPoints.put(endPoint.getCurrentWebSocket(), endPoint);
	}

	private synchronized UMWebSocketEndPoint removeEndPoint(WebSocket webSocket){
		return endPoints.remove(webSocket);
	}
	
	private synchronized UMWebSocketEndPoint getEndPoint(WebSocket webSocket){
		return endPoints.get(webSocket);
	}

	public UMRemoteControlManager() {
		System.out.println("UMRemoteControlManager instantiated");
	}
	
	private boolean isStarted = false;
	public synchronized boolean isStarted(){
		return isStarted;
	}

	public void start() throws IOException{
		if(isStarted()){
			return;
		}
		port = getAvailablePort();
		InetSocketAddress socketAddress = new InetSocketAddress(port);
		
		// The result is discarded, but an unresolvable local host name throws here and ends start
		// before any server is built.
		InetAddress.getAllByName(InetAddress.getLocalHost().getHostName());
		logger.info(String.format("Starting RemoteControl on socket address %s and port %d", socketAddress,port));

		server = new WebSocketServer(socketAddress) {
			
			@Override
			public void onOpen(WebSocket webSocket,
					ClientHandshake clientHandshake) {
				
				// Connections on other paths get no endpoint, so their later messages are dropped
				// by the null checks below.
				if(!clientHandshake.getResourceDescriptor().equals("/websocket/umremotecontrol")){
					return;
				}
				
				// setCurrentWebSocket must run before addEndPoint because the map key is read back
				// through getCurrentWebSocket.
				UMWebSocketEndPoint endPoint = getEndPoint(webSocket);
				if(endPoint == null){
					endPoint = new UMRemoteControlWebSocketEndPoint();
				}

				endPoint.setCurrentWebSocket(webSocket);
				addEndPoint(endPoint);
				endPoint.onOpen(webSocket, clientHandshake);
			}
			
			@Override
			public void onMessage(WebSocket webSocket, ByteBuffer blob) {
				
				UMWebSocketEndPoint endPoint = getEndPoint(webSocket);
				if(endPoint != null){
					endPoint.onMessage(webSocket, blob);
				}
			}
			
			@Override
			public void onMessage(WebSocket webSocket, String message) {
				
				UMWebSocketEndPoint endPoint = getEndPoint(webSocket);
				if(endPoint != null){
					endPoint.onMessage(webSocket, message);
				}
			}
			
			@Override
			public void onError(WebSocket webSocket, Exception exception) {
				logger.log(Level.WARNING, "", exception);
			}
			
			@Override
			public void onClose(WebSocket webSocket, int code, String reason, boolean remote) {
				// Removal comes before cleanUp so no message can reach an endpoint that is being
				// cleaned up; unmapped sockets return null and are skipped.
				UMWebSocketEndPoint endPoint = removeEndPoint(webSocket);
				if(endPoint != null){
					endPoint.cleanUp();
					endPoint = null;
				}
				
			}
		};
		
		UMRemoteControlServerREST serverREST = UMRemoteControlServerREST.getInstance();
		serverREST.addResourceHandler("/com/melvanor/solvato/mobileplayerapp",true);
		serverREST.addResourceHandler("/com/melvanor/solvato/wishlistapp",true);
		
		serverREST.addResourceHandler(SystemPreferences.getInstance().fa_getMusicPlayerAppDirectory().getAbsolutePath(),false);
		logger.info("Starting REST Server");
		serverREST.startWebService();
		
		
		
		// A failure here is only logged, so isStarted stays false while the REST service started
		// above keeps running.
		try {
			logger.info(String.format("Starting RemoteControlServer on port %d", port));
			server.start();
			System.out.println("started");
			logger.info("UMRemoteControl service started...");
			setIsStarted(true);
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}
		
		
	}
	
	/**
	 * Runs start on a new thread, then the finish tasks in order, even when start threw an
	 * IOException; the returned thread can be joined to wait for both.
	 */
	public Thread startThreaded(final Runnable...finishTasks) {
		Thread t = new Thread(){
			public void run() {
				try {
					UMRemoteControlManager.this.start();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if(finishTasks != null){
					for(Runnable task : finishTasks){
						task.run();
					}
				}
			}
		};
		t.start();
		return t;
	}

	/**
	 * Stops the WebSocket server and then the REST service on a new thread, and runs the finish
	 * tasks afterwards.
	 */
	public Thread stopThreaded(final Runnable...finishTasks) {
		Thread t = new Thread(){
			public void run() {
				UMRemoteControlManager.this.stop();
				UMRemoteControlServerREST.getInstance().stopWebService();
				if(finishTasks != null){
					for(Runnable task : finishTasks){
						task.run();
					}
				}
			}
		};
		t.start();
		return t;
		
		
	}
	
	
	public synchronized void setIsStarted(boolean started){
		this.isStarted = started;
	}
	
    /**
     * Tries up to 100 consecutive ports from the current static value, so 8025 checks 8025 through
     * 8124.
     */
    private Integer getAvailablePort() {
        for (int i = port; i < port + 100; i++) {
            if (available(i)) {
                return i;
            }
        }

        return null;
	}

	
	
	/**
	 * A port counts as free only if both a TCP ServerSocket and a UDP DatagramSocket can bind it;
	 * both are closed in finally so the port is released before the real server binds. Any bind
	 * failure gives false.
	 */
	public static boolean available(int port) {
        ServerSocket ss = null;
        DatagramSocket ds = null;
        try {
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
                    /* should not be thrown */
                }
            }
        }

        return false;
    }
	
}
