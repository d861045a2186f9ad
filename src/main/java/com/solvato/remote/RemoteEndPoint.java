/*
 * Handles one remote-control WebSocket connection: it holds its socket, receives open, text and
 * binary events from the server, and is closed when the connection ends.
 */
package com.solvato.remote;

import java.nio.ByteBuffer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;

public interface RemoteEndPoint {
	
	WebSocket getSocket();

	void setSocket(WebSocket socket);

	void onMessage(WebSocket webSocket, String message);

	void onBinary(WebSocket webSocket, ByteBuffer blob);

	void onOpen(WebSocket webSocket, ClientHandshake clientHandshake);

	void close();

}
