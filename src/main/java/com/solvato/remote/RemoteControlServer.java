/*
 * Runs a WebSocket server on the first free port at or above the shared port value. Each
 * connection that opens on the expected resource path gets its own RemoteEndPoint, stored in a map
 * keyed by socket. Text and binary messages are forwarded to that endpoint, and closing the socket
 * removes and closes it. A ZeroConfService is started after the server and stopped before it.
 * start and stop may also run on a background thread, which then runs the caller's follow-up
 * tasks.
 */
package com.solvato.remote;

import com.solvato.zeroconf.ZeroConfService;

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

public class RemoteControlServer {

	public static RemoteControlServer instance;

	/**
	 * Read and written only through the synchronized helpers below, because the server's callbacks
	 * and this object's callers may use it from different threads.
	 */
	private HashMap<WebSocket,RemoteEndPoint> connections = new HashMap<WebSocket,RemoteEndPoint>();
	private WebSocketServer server;

	private Logger logger = Logger.getLogger(getClass().getName());

	public static RemoteControlServer getInstance() {
		if (instance == null) {
			instance = new RemoteControlServer();
		}
		return instance;
	}

	/**
	 * Both the starting point of the port search and the port finally chosen, since start
	 * overwrites it. A restart therefore scans from the previous port.
	 */
	public static int port = 8025;

	private boolean running = false;

	/**
	 * stop UMRemoteControl service
	 */
	public void stop() {
		try {
			// ZeroConf stops before the WebSocket server. The running flag is cleared only if
			// server.stop returns without throwing.
			ZeroConfService.getInstance().stop();
			System.out.println("stop");
			server.stop();
			System.out.println("server.connections() = " + server.connections());
			System.out.println("stopped");
			setRunning(false);

			logger.info("UMRemoteControl service stopped");
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		} catch (InterruptedException e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	private synchronized void registerEndPoint(RemoteEndPoint endPoint) {
		connections.put(endPoint.getSocket(), endPoint);
	}

	private synchronized RemoteEndPoint unregisterEndPoint(WebSocket webSocket) {
		return connections.remove(webSocket);
	}

	private synchronized RemoteEndPoint findEndPoint(WebSocket webSocket) {
		return connections.get(webSocket);
	}

	private void logMessage(String message) {
	}

	public synchronized boolean isRunning() {
		return running;
	}

	/**
	 * start the UMRemoteControl service on a free port
	 */
	public void start() {
		
		// A second start while running does nothing, so a running server is never replaced.
		if (isRunning()) {
			return;
		}
		
		// For example, starting at 8025 with 8025 and 8026 taken, the search picks 8027.
		port = findFreePort();

		InetSocketAddress socketAddress = new InetSocketAddress(port);

		logger.info(String
				.format("Starting RemoteControl on socket address %s and port %d", socketAddress, port));

		server = new WebSocketServer(socketAddress) {

			@Override
			public void onOpen(WebSocket webSocket, ClientHandshake clientHandshake) {

				// Connections on any other path get no endpoint, so their later messages and close
				// events find nothing in the map and are ignored.
				if (!clientHandshake.getResourceDescriptor().equals("/websocket/umremotecontrol")) {
					return;
				}

				RemoteEndPoint endPoint = findEndPoint(webSocket);

				// An endpoint already mapped to this socket is reused; otherwise each new
				// connection gets its own RemoteControlService.
				if (endPoint == null) {
					// create new service for every connection
					endPoint = new RemoteControlService();
				}
				
				endPoint.setSocket(webSocket);

				registerEndPoint(endPoint);

				endPoint.onOpen(webSocket, clientHandshake);
			}

			@Override
			public void onClose(WebSocket webSocket, int closeReasonCode, String closeReason, boolean remote) {
				
				// Removing the entry returns the endpoint to close; sockets that were never
				// registered give null and are skipped.
				RemoteEndPoint endPoint = unregisterEndPoint(webSocket);

				if (endPoint != null) {
					endPoint.close();
					endPoint = null;
				}
			}

			@Override
			public void onMessage(WebSocket webSocket, String message) {
				
				
				RemoteEndPoint endPoint = findEndPoint(webSocket);
				if (endPoint != null) {
					endPoint.onMessage(webSocket, message);
				}
			}
			
			@Override
			public void onMessage(WebSocket webSocket, ByteBuffer blob) {
				
				RemoteEndPoint endPoint = findEndPoint(webSocket);
				if (endPoint != null) {
					endPoint.onBinary(webSocket, blob);
				}
			}

			@Override
			public void onError(WebSocket webSocket, Exception e) {

				logger.log(Level.WARNING, "", e);

			}

		};

		try {
			logger.info(String.format("Starting RemoteControlServer on port %d", port));
			server.start();
			
			System.out.println("started");
			
			logger.info("UMRemoteControl service started...");
			
			// The flag is set before ZeroConf starts, so a ZeroConf failure is only logged and the
			// server stays marked as running.
			setRunning(true);
			// also start zeroconf
			ZeroConfService.getInstance().start();
				
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	/**
	 * starts the remote control server.
	 * startup is run asynchronously (non-blocking).
	 * Note, startup of the server can take some time, so
	 * you might want to use this option to avoid blocking the ui.
	 */
	public Thread startAsync(final Runnable... finishTasks) {

		// start catches its own exceptions, so the finish tasks run after it returns whether or
		// not startup succeeded. With no tasks, the varargs array is empty.
		Thread t = new Thread() {
			@Override
			public void run() {
				RemoteControlServer.this.start();
				if (finishTasks != null) {
					for (Runnable task : finishTasks) {
						task.run();
					}
				}
			}
		};
		t.start();

		return t;
	}
	
	/**
	 * stops the remote control server.
	 * shutdown is run asynchronously (non-blocking).
	 * Note, shutdown of the server can take some time, so
	 * you might want to use this option to avoid blocking the ui.
	 */
	public Thread stopAsync(final Runnable...finishTasks) {

		// As in startAsync, the tasks run after stop returns, even if stop only logged a failure.
		Thread t = new Thread() {
			@Override
			public void run() {
				RemoteControlServer.this.stop();
				if (finishTasks != null) {
					for (Runnable task : finishTasks) {
						task.run();
					}
				}
			}
		};
		t.start();

		return t;
	}

	public synchronized void setRunning(boolean started) {
		this.running = started;
	}

	private Integer findFreePort() {
		// Tries at most 100 consecutive ports, from the current value of port upwards.
		for (int i=port; i<port+100; i++) {
			if (isPortFree(i)) {
				return i;
			}
		}
		return null;
	}

	/**
	 * Checks to see if a specific port is available.
	 *
	 * @param port the port to check for availability
	 */
	public static boolean isPortFree(int port) {
	    ServerSocket ss = null;
	    DatagramSocket ds = null;
	    // A port counts as free only if both a TCP and a UDP socket can bind to it. The finally
	    // block closes both sockets, so the check itself does not keep the port.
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
	            }
	        }
	    }

	    return false;
	}

}
