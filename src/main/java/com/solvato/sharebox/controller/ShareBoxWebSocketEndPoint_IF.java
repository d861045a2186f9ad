/*
 * Contract for one connection's handler: the WebSocket lifecycle and message callbacks, plus the
 * hooks ShareBoxManager uses to set the socket, pass on upload answers and cancellations, and
 * release state on close.
 */
package com.solvato.sharebox.controller;

import com.solvato.sharebox.event.RequestForUploadEvent;

import java.nio.ByteBuffer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;

public interface ShareBoxWebSocketEndPoint_IF
{
    void onError(WebSocket theWebSocket, Exception theException);

    void onClosed(WebSocket theWebSocket, int theArg1, String theArg2,
        boolean theArg3);

    void onOpen(WebSocket theWebSocket, ClientHandshake theClientHandshake);

    void cancelDownload(long theUploadItemId);

    void requestAnswered(RequestForUploadEvent theRequestForUploadEvent,
        int theAnswerCode);

    void setCurrentWebSocket(WebSocket theCurrentWebSocket);

    void onMessage(WebSocket theWebSocket, String thePayload);

    void onMessage(WebSocket theWebSocket, ByteBuffer theByteBuffer);

    void cleanUp();
}
