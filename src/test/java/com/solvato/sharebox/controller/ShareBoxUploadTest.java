package com.solvato.sharebox.controller;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.solvato.sharebox.event.RequestForUploadEvent;
import com.solvato.sharebox.event.ShareBoxEvent;
import com.solvato.sharebox.event.ShareBoxEventListener;
import com.solvato.sharebox.event.UploadFinishedEvent;
import com.solvato.sharebox.event.UploadStartedEvent;
import com.solvato.sharebox.json.JSON_RequestForUpload;
import com.solvato.sharebox.json.JSON_RequestForUploadAnswered;
import com.solvato.sharebox.json.JSON_StartUpload;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.java_websocket.WebSocket;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShareBoxUploadTest {

    @TempDir
    Path downloads;

    private final List<ShareBoxEvent> events = new ArrayList<>();
    private final List<String> sent = new ArrayList<>();
    private final ShareBoxEventListener acceptAll = event -> {
        events.add(event);
        if (event instanceof RequestForUploadEvent request) {
            ShareBoxManager.getInstance().fireUploadRequestAnswered(request,
                    JSON_RequestForUploadAnswered.ANSWER_UPLOAD_ALLOWED);
        }
    };
    private final WebSocket client = (WebSocket) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {WebSocket.class}, (proxy, method, args) -> {
                if (method.getName().equals("send") && args[0] instanceof String text) {
                    sent.add(text);
                }
                return null;
            });

    @BeforeEach
    void listen() {
        ShareBoxManager.getInstance().setDownloadDirectory(downloads.toFile());
        ShareBoxManager.getInstance().addShareBoxEventListener(acceptAll);
    }

    @AfterEach
    void stopListening() {
        ShareBoxManager.getInstance().removeShareBoxEventListener(acceptAll);
    }

    private void upload(ShareBoxWebSocketEndPoint endPoint, String filename, byte[] data) {
        UploadItem item = new UploadItem(filename, data.length);
        endPoint.onMessage(client, new JSON_RequestForUpload(item).toJSONString());
        endPoint.onMessage(client, new JSON_StartUpload(item).toJSONString());
        endPoint.onMessage(client, ByteBuffer.wrap(data));
        endPoint.onMessage(client, "{\"cmd\":\"upload_finished\"}");
    }

    @Test
    void anAcceptedUploadIsAnsweredAndSavedInTheDownloadDirectory() throws Exception {
        upload(new ShareBoxWebSocketEndPoint(), "song.mp3", new byte[] {1, 2, 3});

        JSONObject answer = new JSONObject(sent.get(0));
        assertEquals("request_for_upload_answered", answer.getString("cmd"));
        assertEquals(JSON_RequestForUploadAnswered.ANSWER_UPLOAD_ALLOWED, answer.getInt("answerCode"));
        assertInstanceOf(UploadStartedEvent.class, events.get(2));
        assertInstanceOf(UploadFinishedEvent.class, events.get(events.size() - 1));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(downloads.resolve("song.mp3")));
    }

    @Test
    void anUploadNamedOutsideTheDownloadDirectoryIsNotSaved() {
        upload(new ShareBoxWebSocketEndPoint(), "../escape.mp3", new byte[] {4});

        assertFalse(new File(downloads.toFile().getParentFile(), "escape.mp3").exists());
        assertFalse(events.stream().anyMatch(UploadFinishedEvent.class::isInstance));
    }
}
