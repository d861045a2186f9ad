/*
 * Holds state tied to one ServerManager: a list of objects, the most recent AppModel response
 * (null until set) and a logger named after the class. The manager is fixed at construction.
 */
package com.britera.client;

import com.app.client.data.AppModel;

import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * Context object bound to a server manager.
 */
public final class ManagerContext {
	private ArrayList<Object>																	items = new ArrayList<Object>();
	private ServerManager																		manager;
	private AppModel																			lastResponse = null;
	private Logger																				logger = Logger.getLogger( getClass().getName() );
	
	public ManagerContext( ServerManager briteraManager ) {
		manager = briteraManager;
	}
}
