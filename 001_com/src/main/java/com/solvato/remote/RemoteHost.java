/*
 * Server-side singleton that publishes FileServiceImpl through RMI. start creates a registry on
 * port 1099 once, exports a new service object and binds its stub under SERVER_NAME, and stop
 * reverses this. start must run before stop, because stop uses the impl and registry that start
 * sets.
 */
package com.solvato.remote;

import java.rmi.NoSuchObjectException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RemoteServer;
import java.rmi.server.UnicastRemoteObject;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RemoteHost {

	private Logger logger = Logger.getLogger(getClass().getName());
	
	private static RemoteHost instance = new RemoteHost();
	
	private Registry registry;
	
	
	
	public static RemoteHost getInstance() {
		return instance;
	}
	
	private RemoteHost() {
		
	}

	
	
	public static final String SERVER_NAME = "umserver";
	
	
	
	private RemoteFileService stub;
	private FileServiceImpl impl;
	
	public void start() throws RemoteException {
		
		if (registry == null) {
			registry = LocateRegistry.createRegistry(1099);
		}
			
		impl = new FileServiceImpl();
		System.out.println("server = " + impl);
		// Port 0 lets RMI pick any free port for the service object, and rebind below replaces an
		// earlier binding instead of failing.
		stub = (RemoteFileService)UnicastRemoteObject.exportObject(impl, 0);
		RemoteServer.setLog(System.out);
		System.out.println("ok");
		registry.rebind(SERVER_NAME, stub);
		logger.info("Server registered");
		
	}
	
	
	
	public void stop() {
		try {
			// Passing true forces the unexport even while calls are still running.
			UnicastRemoteObject.unexportObject(impl, true);
		} catch (NoSuchObjectException e) {
			e.printStackTrace();
		}
		
		try {
			registry.unbind(SERVER_NAME);
		} catch (RemoteException e) {
			logger.log(Level.WARNING, "", e);
		} catch (NotBoundException e) {
			logger.log(Level.WARNING, "", e);
		}
	}
	
	
	
}
