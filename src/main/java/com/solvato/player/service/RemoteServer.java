/*
 * Remote API that a client looks up under SERVER_NAME. The client registers a callback via
 * connectClient, then uses the returned receiver for files and the other calls for user data,
 * thumbnails and broadcasts.
 */
package com.solvato.player.service;

import com.solvato.player.core.RemoteClientCallback;
import com.solvato.remote.server.RemoteFileSession;
import com.solvato.remote.api.RemoteFileReceiver;

public interface RemoteServer {

	String SERVER_NAME = "UM-Server";

	void pingAllClients();
	RemoteFileReceiver connectClient(RemoteClientCallback clientCallback);
	String executeCommand(String command);
	void removeSession(RemoteFileSession userSession);
	String getUserInfo();
	boolean updateUserData(String xml);
	void broadcastXml(String xml);
    void refreshAll();
    void broadcastFileArchiveId(String fileArchiveFileID);
    byte[] getThumbnail(String filePath, int width, int height);
}
