/*
 * Remote call asking the server to start sending a named file.
 */
package com.solvato.remote.api;

import com.solvato.fileformat.FileAccessException;

import java.io.IOException;

public interface RemoteFileReceiver {

    public int receiveFile(String filename) throws IOException, FileAccessException;
}
