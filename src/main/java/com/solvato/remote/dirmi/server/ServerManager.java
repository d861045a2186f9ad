/*
 * Singleton that starts the Dirmi server and passes client-side events on to it. start2 builds the
 * environment and the ServerImpl, then binds an acceptor to the first port that works. sendXml,
 * refresh and setFileSender all delegate to that ServerImpl, so start2 must run before any of
 * them.
 */
package com.solvato.remote.dirmi.server;

import com.solvato.client.ClientListener;
import com.solvato.remote.NetworkConfig;
import com.solvato.remote.RemoteFileService;
import com.solvato.remote.ServerStartException;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.cojen.dirmi.Environment;
import org.cojen.dirmi.SessionAcceptor;

public class ServerManager implements ClientListener {

	private static ServerManager instance = new ServerManager();

	private Environment environment;
	private ServerImpl server;
	private SessionAcceptor acceptor;
	
	private Logger logger = Logger.getLogger(getClass().getName());
	
	private ServerManager() {
	}
	
	public static ServerManager getInstance() {
		return instance; 
	}
	

	@Override
	public final void start2() throws ServerStartException {
        environment = new Environment();
        server = new ServerImpl();

		// tries consecutive ports starting at 22222
		for (int i = 0; i < NetworkConfig.getInstance().timeout; i++) {
			try {
                acceptor = environment.newSessionAcceptor(22222 + i);
                acceptor.acceptAll(server);
				// The port that was actually bound is written back into the shared NetworkConfig.
				NetworkConfig.getInstance().port = 22222 + i;
				return;
			} catch (IOException e) {
				logger.log(Level.WARNING, "", e);
				if (i >= NetworkConfig.getInstance().timeout - 1)
					throw new ServerStartException(e);
			}
		}
	}

	@Override
	public final void sendXml(String theXml) {
		server.broadcaster.broadcast(theXml);
	}

	@Override
	public final void refresh() {
		server.notifyClients();
	}

	@Override
	public final void setFileSender(RemoteFileService fileSender) {
		server.fileSender = fileSender;
	}

}
