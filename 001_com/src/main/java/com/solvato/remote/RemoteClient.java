/*
 * Client-side singleton that finds the RMI registry on port 1099 of a fixed host and looks up the
 * file service bound under RemoteHost.SERVER_NAME.
 */
package com.solvato.remote;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RemoteClient {

	private Logger logger = Logger.getLogger(getClass().getName());
	
	private static RemoteClient instance = new RemoteClient();
	
	private RemoteFileService server;
	private Registry registry;
	
	public static RemoteClient getInstance() {
		return instance;
	}
	
	private RemoteClient() {
		
	}
	
	
	@SuppressWarnings("resource")
	public void connect() {
		
		try {
			registry = LocateRegistry.getRegistry("192.168.178.45", 1099);
			System.out.println("registry = " + registry);
			// A failed registry call or lookup is only logged, so getServer returns null, or an
			// earlier stub, and callers must check it.
			server = (RemoteFileService) registry.lookup(RemoteHost.SERVER_NAME);
			System.out.println("server = " + server);
		} catch (RemoteException e) {
			e.printStackTrace();
			logger.log(Level.WARNING, "", e);
		} catch (NotBoundException e) {
			e.printStackTrace();
			logger.log(Level.WARNING, "", e);
		}
		
	}
	
	
	public void disconnect() {
		
	}
	
	
	public RemoteFileService getServer() {
		return server;
	}
	
	
}
