/*
 * Runs a singleton WebSocket server on the first free port from serverPort up to 8180, and
 * alongside it starts the shared REST service with three resource handlers. Each connection whose
 * handshake path is /websocket/umremotecontrol gets an endpoint, stored in a map keyed by its
 * socket. Later text, binary and close events reach that endpoint by lookup, and sockets without
 * one are ignored. The started flag and the map are guarded by this instance's monitor.
 * startThreaded and stopThreaded run start or stop on a new thread, then run the given tasks on
 * that same thread.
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
	 * Read and written only through the synchronized add, remove and get methods, which the server
	 * callbacks below call.
	 */
	private final HashMap<WebSocket, UMWebSocketEndPoint> endPoints = new HashMap<WebSocket, UMWebSocketEndPoint>();
	final Logger logger = Logger.getLogger(this.getClass().getName());

	private WebSocketServer server;

	// shall be 'programmatically' set in the start method.
	// depending of what port is available in a predefined range
	public static int serverPort = 8025;

	private boolean isStarted = false;

	private static final Object lock = new Object();

	/**
	 * The second null check inside the lock stops two threads that both saw null on first use from
	 * each creating an instance.
	 */
	public static UMRemoteControlManager getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new UMRemoteControlManager();
				}
			}
		}
		return instance;
	}

	/**
	 * The started flag is cleared only when server.stop returns normally; after a logged exception
	 * it stays true.
	 */
	public void stop() {
		try {
			server.stop();
			setIsStarted(false);
			logger.info("UMRemoteControl service stopped");
		} catch (final IOException e) {
			logger.log(Level.WARNING, "", e);
		} catch (final InterruptedException e) {
			logger.log(Level.WARNING, "", e);
			// Catching InterruptedException clears the thread's interrupt flag, so it is set again
			// for code further up the stack.
			Thread.currentThread().interrupt();
		}
	}

	synchronized void addEndPoint(final UMWebSocketEndPoint endPoint) {
		endPoints.put(endPoint.getCurrentWebSocket(), endPoint);
	}

	synchronized UMWebSocketEndPoint removeEndPoint(final WebSocket webSocket) {
		return endPoints.remove(webSocket);
	}

	synchronized UMWebSocketEndPoint getEndPoint(final WebSocket webSocket) {
		return endPoints.get(webSocket);
	}

	public synchronized boolean isStarted() {
		return this.isStarted;
	}

	public void start() throws IOException {
		if (isStarted()) {
			logger.info("Server is already running");
			return;
		}

		// The search starts from the current serverPort, so after one start the field holds the
		// chosen port and a restart searches upward from there.
		serverPort = getAvailablePort();

		final InetSocketAddress socketAddress = new InetSocketAddress(serverPort);

		logger.info(String.format("Starting RemoteControl on socket address %s and port %d", socketAddress, serverPort));

		server = new WebSocketServer(socketAddress) {

			@Override
			public void onOpen(final WebSocket webSocket, final ClientHandshake clientHandshake) {
				// Connections on any other path get no endpoint, so the message and close handlers
				// below find nothing and ignore them.
				if (!clientHandshake.getResourceDescriptor().equals("/websocket/umremotecontrol")) {
					return;
				}
				// The socket is set on the endpoint before addEndPoint because addEndPoint keys
				// the map by getCurrentWebSocket.
				UMWebSocketEndPoint endPoint = getEndPoint(webSocket);
				if (endPoint == null) {
					endPoint = new UMRemoteControlWebSocketEndPoint();
				}
				endPoint.setCurrentWebSocket(webSocket);
				addEndPoint(endPoint);
				endPoint.onOpen(webSocket, clientHandshake);
			}

			@Override
			public void onClose(final WebSocket webSocket, final int code, final String reason, final boolean remote) {
				// Removing first means any later callback for this socket finds no endpoint.
				final UMWebSocketEndPoint endPoint = removeEndPoint(webSocket);
				if (endPoint != null) {
					endPoint.cleanUp();
				}
			}

			@Override
			public void onMessage(final WebSocket webSocket, final String message) {
				final UMWebSocketEndPoint endPoint = getEndPoint(webSocket);
				if (endPoint != null) {
					endPoint.onMessage(webSocket, message);
				}
			}

			@Override
			public void onMessage(final WebSocket webSocket, final ByteBuffer blob) {
				final UMWebSocketEndPoint endPoint = getEndPoint(webSocket);
				if (endPoint != null) {
					endPoint.onMessage(webSocket, blob);
				}
			}

			@Override
			public void onError(final WebSocket webSocket, final Exception e) {
				logger.log(Level.WARNING, "", e);
			}
		};

		// Enable REST Server to serve App-Initiators and Apps
		final UMRemoteControlServerREST serverREST = UMRemoteControlServerREST.getInstance();
		// The REST service is started before the WebSocket server, so it keeps running even if
		// server.start below fails.
		serverREST.addResourceHandler("/com/melvanor/solvato/mobileplayerapp", true);
		serverREST.addResourceHandler("/com/melvanor/solvato/wishlistapp", true);
		serverREST.addResourceHandler(SystemPreferences.getInstance().fa_getMusicPlayerAppDirectory().getAbsolutePath(), false);
		logger.info("Starting REST Server");
		serverREST.startWebService();

		// Any exception from server.start is logged and swallowed, leaving isStarted false so a
		// later start call tries again.
		try {
			logger.info(String.format("Starting RemoteControlServer on port %d", serverPort));
			server.start();
			logger.info("UMRemoteControl service started...");
			setIsStarted(true);
		} catch (final Exception e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	/**
	 * Finish tasks run in order on the new thread after start, whether or not start threw an
	 * IOException; an unchecked exception ends the thread before them.
	 */
	public void startThreaded(Runnable... finishTasks) {
		Thread thread = new Thread(() -> {
			try {
				start();
			} catch (IOException e) {
				// log io exception
				logger.warning(() -> "An error occurred during startThreaded:" + e.getMessage());
			}
			// finishTasks is null only when a caller passes an explicit null array.
			if (finishTasks != null) {
				for (Runnable runnable : finishTasks) {
					runnable.run();
				}
			}
		});

		thread.start();
	}

	/**
	 * stop logs IOException and InterruptedException itself, so those do not keep the REST service
	 * from being stopped next.
	 */
	public void stopThreaded(Runnable... finishTasks) {
		Thread thread = new Thread(() -> {
			stop();
			UMRemoteControlServerREST.getInstance().stopWebService();
			if (finishTasks != null) {
				for (Runnable runnable : finishTasks) {
					runnable.run();
				}
			}
		});

		thread.start();
	}

	public synchronized void setIsStarted(final boolean isStarted) {
		this.isStarted = isStarted;
	}

	/**
	 * Returns the first port from serverPort through 8180 that available accepts, or -1; with
	 * serverPort 8025 and 8025 taken, 8026 is tried next.
	 */
	private Integer getAvailablePort() {
		// Try to find a free port number in the range from the current server port to 8180
		int portRangeStart = serverPort;
		for (int port = portRangeStart; port <= 8180; port++) {
			if (available(port)) {
				return port; // Return the first available port found
			}
		}
		logger.warning(() -> "No available port found in the range from " + portRangeStart + " to 8180.");
		return -1;
	}

	/**
	 * A port counts as free only if both a TCP server socket and a UDP socket can bind it; both
	 * are closed when the try block ends, before the caller binds the port.
	 */
	public static boolean available(int port) {
		try (ServerSocket ss = new ServerSocket(port); DatagramSocket ds = new DatagramSocket(port)) {
			ss.setReuseAddress(true);
			ds.setReuseAddress(true);
			return true;
		} catch (IOException e) {
			// exception is thrown if socket or datagram socket creation throws an
			// exception
		}
		return false;
	}
}
