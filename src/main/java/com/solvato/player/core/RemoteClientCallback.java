/*
 * Calls the server makes on a connected client: messages, pings, refreshes and the token-based
 * file transfer lifecycle.
 */
package com.solvato.player.core;

//does not extend Remote
public interface RemoteClientCallback {

	void sendText(String text);
	void ping();
	void sendXml(String xml);
	void refresh();
	void notifyFileArchive(String fileArchiveFileID);
    int openTransfer(long approximatedFileLength);
    long getTransferLength(int token);
    void closeTransfer(int token);
	
}
