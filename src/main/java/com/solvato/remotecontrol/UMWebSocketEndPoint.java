/*
 * Per-connection handler used by UMRemoteControlManager. The manager sets the socket and stores
 * the endpoint under it, calls onOpen, forwards text and binary messages, and calls cleanUp after
 * removing the endpoint when the socket closes.
 */
package com.solvato.remotecontrol;

import java.nio.ByteBuffer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;

public interface UMWebSocketEndPoint {

	public WebSocket getCurrentWebSocket();
	public void setCurrentWebSocket(WebSocket webSocket);
	
	public void onMessage(WebSocket conn, String message);
	
	public void onMessage(WebSocket webSocket, ByteBuffer blob);
	
	public void onOpen(WebSocket webSocket, ClientHandshake clientHandshake);
	
	public void cleanUp();

}
