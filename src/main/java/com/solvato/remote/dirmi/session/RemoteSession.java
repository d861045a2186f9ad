/*
 * Remote interface with a single call that opens a file by name and returns an int.
 */
package com.solvato.remote.dirmi.session;

import java.io.IOException;
import java.rmi.Remote;

public interface RemoteSession extends Remote {

    int openFile(String filename) throws IOException;
}
