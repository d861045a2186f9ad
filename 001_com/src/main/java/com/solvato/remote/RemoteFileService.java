/*
 * Remote contract through which clients ask the server to open a file as a RemoteFile.
 */
package com.solvato.remote;

import java.io.File;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteFileService extends Remote {
    
    RemoteFile openFile(File f) throws RemoteException;
    
	
}
