/*
 * Starts and controls the SIMON registry that exposes a ServerRemoteImpl under
 * RemoteServer.SERVER_NAME. initialize must run first: it picks a free port, creates the
 * implementation and binds it. The other methods forward to that implementation, and most of them
 * do nothing or return defaults while it is still null.
 */
package com.solvato.player.service;

import com.solvato.p.client.ClientSettings;
import com.solvato.p.client.FileService;
import com.solvato.p.client.ServerStartException;
import com.solvato.media.proxy.MediaService;

import de.root1.simon.Registry;
import de.root1.simon.Simon;
import de.root1.simon.exceptions.NameBindingException;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SimonServerManager implements MediaService {

	private static SimonServerManager instance = new SimonServerManager();
	private Logger logger = Logger.getLogger(getClass().getName());
	private Registry registry;
	private ServerRemoteImpl serverImpl;
	
	private SimonServerManager() {
		
	}
	
	public static SimonServerManager getInstance() {
		return instance;
	}
	
	public ServerRemoteImpl getServerImpl() {
		return serverImpl;
	}
	
	@Override
	public void initialize() throws ServerStartException {

		int offset = 0;
		// Tries consecutive ports starting at the default one. With default 4000 and range 3 it
		// tries 4000, 4001 and 4002, records the first that starts as the current port, and throws
		// ServerStartException when the last one fails.
		while (offset < ClientSettings.getInstance().getPortRange()) {
			try {
				registry = Simon.createRegistry(ClientSettings.getInstance().getDefaultPort() + offset);
				registry.start();
				logger.info("Simon registry started at port "
						+ (ClientSettings.getInstance().getDefaultPort() + offset));
                ClientSettings.getInstance().setCurrentPort(ClientSettings.getInstance().getDefaultPort() + offset);
				break;
			} catch (IOException e) {
				logger.log(Level.WARNING, "", e);
				if (offset >= ClientSettings.getInstance().getPortRange() - 1) {

					// failed to get any socket
					throw new ServerStartException(e);
				}
				offset++;
			}
		}

		try {
			serverImpl = new ServerRemoteImpl();
			registry.bind(RemoteServer.SERVER_NAME, serverImpl);
			logger.info("Server up and running!");
		} catch (NameBindingException e) {
			logger.log(Level.WARNING, "", e);
			throw new ServerStartException(e);
		}
	}

	@Override
	public boolean isReady() {
		if(registry != null) {
			return registry.isRunning();
		} else {
			return false;
		}
	}

	@Override
	public boolean isPaused() {
		if(registry != null) {
			return registry.isRunning();
		} else {
			return false;
		}
	}

	@Override
	public void stop() {
		if(serverImpl != null) {
			// Clients are pinged on a background thread just before the name is unbound and the
			// registry is stopped.
			serverImpl.pingAllClients();
		}
		if(registry != null) {
			registry.unbind(RemoteServer.SERVER_NAME);
			registry.stop();
		}
	}

	@Override
	public void loadXml(String xml) {
		if(serverImpl != null) {
			serverImpl.broadcastXml(xml);
		}
	}

	@Override
	public String executeCommand(String command) {
		if(serverImpl != null) {
			return serverImpl.executeCommand(command);
		} else {
			// Without a server an empty string is returned; otherwise the implementation's result
			// is passed on unchanged.
			return "";
		}
	}

	@Override
	public void registerFileSender(FileService fileSender) {
		// Before initialize there is no implementation, so the sender is dropped and must be
		// registered again afterwards.
		if(serverImpl != null) {
			serverImpl.setFileSender(fileSender);
		}
	}

	@Override
	public void release() {
		if(serverImpl != null) {
			serverImpl.refreshAll();
		}
	}

	@Override
	public void loadFileArchiveFile(String fileArchiveFileID) {
		if(serverImpl != null) {
			serverImpl.broadcastFileArchiveId(fileArchiveFileID);
		}
	}

	@Override
	public byte[] getCoverArt(String path, int width, int height) {
		// Unlike the other forwarders, this one needs initialize to have run.
		return serverImpl.getThumbnail(path, width, height);
	}
}
