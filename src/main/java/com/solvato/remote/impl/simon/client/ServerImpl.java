/*
 * Serves SIMON clients, keeping one UserSession per connected client. Requested files are streamed
 * over raw channels, and refresh and user data changes are pushed to all sessions on background
 * threads. openFileChannel blocks the caller only until the channel is open or opening has failed;
 * the worker thread then writes the file data.
 */
package com.solvato.remote.impl.simon.client;

import com.solvato.files.crypt.ContainerWriter;
import com.solvato.files.crypt.CryptException;
import com.solvato.files.crypt.EncryptedFileStream;
import com.solvato.remote.NetworkConfig;
import com.solvato.remote.RemoteFileService;
import com.solvato.remote.impl.simon.server.SimonCallbackRemote;
import com.solvato.session.UserSession;
import com.solvato.usermanagement.UserData;
import com.solvato.usermanagement.UserManager;
import com.solvato.widgets.filearchive.FileArchivePanel;

import de.root1.simon.RawChannel;
import de.root1.simon.RawChannelOutputStream;
import de.root1.simon.Simon;
import de.root1.simon.annotation.SimonRemote;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;

@SimonRemote(ServerRemote.class)
public class ServerImpl implements ServerRemote
{
	Logger														log			= Logger.getLogger(getClass().getName());
	RemoteFileService									fileSender;
	/**
	 * Copy-on-write, so the notifier threads can iterate while sessions are added or removed.
	 */
	List<UserSession>									sessions	= new CopyOnWriteArrayList<UserSession>();

	public final int openFileChannel(final SimonCallbackRemote clientCallback, final String filename) throws CryptException
	{
		// One-element arrays let the worker hand the token and any opening error back to the
		// calling thread; the latch makes the handover.
		final int[] channelToken = new int[1];
		final CountDownLatch channelTokenLatch = new CountDownLatch(1);
		final Exception[] openError = new Exception[1];
		Thread worker = new Thread()
		{
			@Override
			public final void run()
			{
				RawChannelOutputStream rcos = null;
				BufferedOutputStream fos = null;
				try
				{
					EncryptedFileStream is = fileSender.openStream(filename);

					// The client opens its receiving end first, given the total length, and
					// returns a token; the server opens its end with that token.
					channelToken[0] = clientCallback.openRawChannel(is.totalLength);
					RawChannel rawChannel = Simon.openRawChannel(channelToken[0], clientCallback);
					rcos = new RawChannelOutputStream(rawChannel);
					fos = new BufferedOutputStream(rcos, NetworkConfig.getInstance().bufferSize);
					// Released once the channel is usable and before the content is written, so
					// the caller gets the token while the transfer goes on.
					channelTokenLatch.countDown();

					// The header bytes and the file stream are handed together to ContainerWriter.
					ContainerWriter.writeContainer(fos, new ByteArrayInputStream(is.header.toByteArray()), is);
				} catch (Exception e)
				{
					log.log(Level.WARNING, "", e);
					if (rcos != null)
						IOUtils.closeQuietly(fos);
					// release the waiting caller if the channel could not be opened
					if (channelTokenLatch.getCount() > 0)
						openError[0] = e;
					// Counting down after the caller was released has no effect, so failures
					// during the transfer are only logged.
					channelTokenLatch.countDown();
				}
			}
		};
		worker.start();
		try
		{
			channelTokenLatch.await();
		} catch (InterruptedException e)
		{
			log.log(Level.WARNING, "", e);
		}
		// A CryptException is rethrown as is; any other opening error is wrapped in an
		// IllegalStateException.
		if (openError[0] instanceof CryptException)
			throw (CryptException) openError[0];
		if (openError[0] != null)
			throw new IllegalStateException(openError[0]);
		return channelToken[0];
	}

	@Override
	public final void refresh()
	{
		// refresh filearchive
		Thread worker = new Thread()
		{
			@Override
			public final void run()
			{
				// The local file archive is refreshed first, then every session is told, all off
				// the calling thread.
				FileArchivePanel.getInstance().refresh();
				// send refresh to all clients
				for (UserSession session : sessions)
				{
					session.clientCallback.onRefresh();
				}
			}
		};
		worker.start();

	}

	public final void removeSession(UserSession userSession)
	{
		sessions.remove(userSession);
		log.info("Removed user session " + userSession + " from sessionlist. " + sessions.size() + " user are online.");
	}

	@Override
	public final String getUserDataXml()
	{
		return UserData.getInstance().toXML();
	}

	@Override
	public final boolean applyUserData(final String xml)
	{
		UserData userData = UserData.fromXML(xml);
		// Saved and applied before clients are notified; the method returns true without waiting
		// for the notifications.
		userData.save();
		UserManager.getInstance().setUserData(userData);
		// notify clients...
		Thread worker = new Thread()
		{
			@Override
			public final void run()
			{
				for (UserSession session : sessions)
				{
					session.clientCallback.onDataChanged(xml);
				}
			}
		};
		worker.start();
		return true;
	}

	@Override
	public final byte[] getCoverImage(String filePath, int width, int height)
	{
		return fileSender.getThumbnail(filePath, width, height);

	}

	@Override
	public final UserSession createSession(SimonCallbackRemote clientCallback)
	{
		UserSession userSession = new UserSession(this, clientCallback);
		this.sessions.add(userSession);
		return userSession;

	}

}
