/*
 * Callbacks through which the WebSocket layer passes connection events and text and binary
 * messages to an upload handler, plus cancel and answer calls from the code that decides on
 * incoming requests.
 */
package com.solvato.sharebox.model;

import com.solvato.sharebox.events.TrackDeckEvent;

import java.nio.ByteBuffer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;

public interface WebSocketListener {

    public void onError(org.java_websocket.WebSocket webSocket, Exception e);
    public void onClose(org.java_websocket.WebSocket webSocket, int code, String reason, boolean remote);
    public void onOpen(org.java_websocket.WebSocket webSocket, ClientHandshake clientHandshake);

    public void onCancel(long trackId);

    /**
     * Carries the decision for the request behind the given event as an answer code.
     */
    public void onAnswer(TrackDeckEvent trackDeckEvent, int code);

    public void onConnect(WebSocket webSocket);

    public void onMessage(WebSocket webSocket, String message);
    public void onBinaryMessage(WebSocket conn, ByteBuffer message);
    public void onDisconnect();

}
