/*
 * Runs the SIMON-based server as a process-wide singleton. start2 opens a registry on the first
 * free port and binds a ServerImpl there. After that, sendXml, setFileSender and refresh act on
 * that server; before start2 succeeds they do nothing.
 */
package com.solvato.remote.impl.simon.client;

import com.solvato.remote.NetworkConfig;
import com.solvato.remote.RemoteFileService;
import com.solvato.remote.ServerStartException;
import com.solvato.client.ClientListener;
import com.solvato.session.UserSession;

import de.root1.simon.Registry;
import de.root1.simon.Simon;
import de.root1.simon.exceptions.NameBindingException;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ServerHost implements ClientListener
{
	private static ServerHost	instance	= new ServerHost();

	private Logger		log	= Logger.getLogger(getClass().getName());
	private Registry					registry;
	private ServerImpl					server;

	private ServerHost()
	{}

	public static ServerHost getInstance()
	{
		return instance;
	}

	@Override
	public final void start2() throws ServerStartException
	{
		int i = 0;
		// Tries consecutive ports from 22222, one per attempt, up to the configured timeout count;
		// with a timeout of 3 it tries 22222, 22223 and 22224 and throws after the third failure.
		while (i < NetworkConfig.getInstance().timeout)
		{
			try
			{
				registry = Simon.createRegistry(i + 22222);
				registry.start();
				log.info("Simon registry started at port " + (i + 22222));
				// Stores the port actually chosen in the shared network configuration.
				NetworkConfig.getInstance().port = i + 22222;
				// Schleife verlassen
				break;
			} catch (IOException e)
			{
				log.log(Level.WARNING, "", e);
				if (i >= NetworkConfig.getInstance().timeout - 1)
				{
					throw new ServerStartException(e);
				} else
				{
					i++;
					continue;
				}
			}
		}

		try
		{
			server = new ServerImpl();
			// Clients have to look up this exact name.
			registry.bind("UM-Server", server);
			log.info("Server up and running!");
		} catch (NameBindingException e)
		{
			log.log(Level.WARNING, "", e);
			throw new ServerStartException(e);
		}
	}

	@Override
	public final void sendXml(final String xml)
	{
		if (server != null)
		{
			// The worker captures the current server. Callbacks run off the caller's thread, so a
			// slow client does not block the caller.
			final ServerImpl server = this.server;
			Thread worker = new Thread()
			{
				@Override
				public final void run()
				{
					for (UserSession session : server.sessions)
					{

						session.clientCallback.onDataChanged(xml);
					}
				}
			};
			worker.start();
		}
	}

	@Override
	public final void setFileSender(RemoteFileService fileSender)
	{
		if (server != null)
		{
			server.fileSender = fileSender;
		}
	}

	@Override
	public final void refresh()
	{
		if (server != null)
		{
			server.refresh();
		}
	}
}
