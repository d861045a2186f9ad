/*
 * Puts one of three server implementations behind a single object and answers file and thumbnail
 * requests from the local file archive database. The constructor picks the delegate by class, and
 * start2, sendXml and refresh are forwarded to it. openStream and getThumbnail are answered here
 * instead. After the delegate starts, start2 hands it this object as its file sender, so it
 * becomes the delegate's source for file streams and thumbnails.
 */
package com.solvato.client;

import com.solvato.files.crypt.CryptException;
import com.solvato.files.crypt.EncryptedFileStream;
import com.solvato.remote.RemoteFileService;
import com.solvato.remote.ServerStartException;
import com.solvato.remote.dirmi.server.ServerManager;
import com.solvato.remote.ghost.server.GhostServer;
import com.solvato.remote.impl.simon.client.ServerHost;
import com.solvato.ui.ImageLoader;
import com.solvato.widgets.filearchive.FileArchiveDBHSQL;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

/**
 * 
 * Allgemeine Schnittstelle um die zur Auswahl stehenden Serverimplementationen, die unterschiedliche Technologien benutzen, gleich zu behandeln
 * 
 */
public final class ClientFacade implements ClientListener, RemoteFileService
{
	private Logger		log	= Logger.getLogger(getClass().getName());
	/**
	 * Chosen once in the constructor and never replaced; ServerManager and ServerHost are shared
	 * singletons, so facades built for either class share one delegate.
	 */
	private ClientListener	delegate;

	@SuppressWarnings("rawtypes")
	public ClientFacade(Class impl)
	{
		// Any class other than ServerManager or ServerHost yields a new GhostServer.
		if (impl.equals(ServerManager.class))
			delegate = ServerManager.getInstance();
		else
		{
			if (impl.equals(ServerHost.class))
				delegate = ServerHost.getInstance();
			else
				delegate = new GhostServer();
		}
	}

	@Override
	public final void start2() throws ServerStartException
	{
		// The delegate has to start first, because ServerHost ignores setFileSender until its
		// server exists.
		delegate.start2();
		// this object itself is the fileSender
		setFileSender(this);
	}

	@Override
	public final void setFileSender(RemoteFileService fileSender)
	{
		delegate.setFileSender(fileSender);
	}

	@Override
	public final EncryptedFileStream openStream(final String file) throws FileNotFoundException, CryptException
	{
		UMFileArchiveFile archiveFile;
		try
		{
			// Only paths registered in the archive are served; a failed lookup is logged and
			// reported the same way as an unknown path.
			archiveFile = FileArchiveDBHSQL.getInstance().findFileBySrc(file);
		} catch (Exception e)
		{
			log.log(Level.WARNING, "", e);
			throw new FileNotFoundException(file);
		}
		if (archiveFile == null)
		{
			throw new FileNotFoundException(file);
		}
		// The archive entry only serves as a check that the path is registered; the stream reads
		// the given path from disk.
		return new EncryptedFileStream(new File(file));
	}

	@Override
	public final byte[] getThumbnail(String path, int width, int height)
	{
		// Stays null when the entry has no picture or any step fails; an unknown path makes
		// getPicture throw on a null entry, and the catch below handles that.
		byte[] imageInByte = null;
		try
		{
			UMFileArchiveFile archiveFile = FileArchiveDBHSQL.getInstance().findFileBySrc(path);
			Image bufferedImage = archiveFile.getPicture();
			if (bufferedImage != null)
			{
				BufferedImage resised = ImageLoader.createImage(width, height, BufferedImage.TRANSLUCENT);
				Graphics backGndGFX = resised.createGraphics();
				// Scales to exactly width by height without keeping the aspect ratio, so a 400x200
				// picture requested at 100x100 comes out squashed.
				backGndGFX.drawImage(bufferedImage, 0, 0, width, height, null);
				backGndGFX.dispose();
				bufferedImage.flush();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				try
				{
					ImageIO.write(resised, "png", baos);
				} catch (IOException e)
				{
					log.log(Level.WARNING, "", e);
				} finally
				{
					baos.flush();
					// Runs even when PNG encoding fails, so the result is then whatever bytes were
					// written, possibly an empty array rather than null.
					imageInByte = baos.toByteArray();
					baos.close();
				}
			}
		} catch (Throwable e)
		{
			log.log(Level.WARNING, "", e);
		}
		return imageInByte;

	}

	@Override
	public final void sendXml(String xml)
	{
		delegate.sendXml(xml);
	}

	@Override
	public final void refresh()
	{
		delegate.refresh();
	}
}
