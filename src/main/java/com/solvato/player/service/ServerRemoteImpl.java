/*
 * Server side of the SIMON link. connectClient wraps each client callback in a RemoteFileSession
 * kept in a list, and the broadcast methods walk that list on a fresh thread, so the remote caller
 * returns before any client is contacted. startFileTransfer streams a zipped file to one client
 * over a raw channel and returns the token once the channel is open. setFileSender must run before
 * transfers or thumbnails work.
 */
package com.solvato.player.service;

import com.solvato.p.client.ClientSettings;
import com.solvato.p.client.FileService;
import com.solvato.player.core.RemoteClientCallback;
import com.solvato.remote.server.RemoteFileSession;
import com.solvato.remote.api.RemoteFileReceiver;
import com.solvato.fileformat.EncryptedFileInputStream;
import com.solvato.fileformat.FileAccessException;
import com.solvato.fileformat.ZipUtil;
import com.solvato.rights.RightsManager;
import com.solvato.rights.UserData;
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

@SimonRemote(value = {RemoteServer.class})
public class ServerRemoteImpl implements RemoteServer {

	private static final long serialVersionUID = 1L;
	private Logger logger = Logger.getLogger(getClass().getName());
	private FileService fileSender;
	// Copy-on-write lets the broadcast threads iterate a snapshot while sessions are added or
	// removed concurrently.
	private List<RemoteFileSession> sessions = new CopyOnWriteArrayList<RemoteFileSession>();

	public boolean isAlive() {
		return true;
	}

	public int startFileTransfer(final RemoteClientCallback clientCallback, final String filename) throws FileAccessException {

        // One-element arrays carry the token and any early error out of the anonymous thread,
        // since captured locals must be final.
        final int[] channelToken = new int[1];
        // Blocks the caller until the channel is open or the thread fails, so the returned token
        // names a channel the server can already write to.
        final CountDownLatch latch = new CountDownLatch(1);
        final Exception[] openError = new Exception[1];
		Thread txThread = new Thread() {
			@Override
			public void run() {

				RawChannelOutputStream rcos = null;
				BufferedOutputStream bcos = null;

				try {

					EncryptedFileInputStream fileStream = fileSender.openFile(filename);

                    // The client registers a receiving stream and returns its token; the file
                    // length passed here is what the client later reports as the transfer length.
                    channelToken[0] = clientCallback.openTransfer(fileStream.getLength());

                    RawChannel rawChannel = Simon.openRawChannel(channelToken[0], clientCallback);
                    // create an outputstream on the rawchannel
					rcos = new RawChannelOutputStream(rawChannel);
					bcos = new BufferedOutputStream(rcos, ClientSettings.getInstance().getBufferSize());

                    //counter is set to 0, count down
                    latch.countDown();

                    // The caller has already been released with the token; the header and content
                    // are zipped into the channel on this thread.
                    ZipUtil.writeZip(bcos, new ByteArrayInputStream(fileStream.getHeader().toByteArray()), fileStream);

				} catch (Exception ex) {
					logger.log(Level.WARNING, "", ex);

					// release the waiting caller if the transfer failed before the channel was ready
					if (latch.getCount() > 0)
						openError[0] = ex;
					// Counting down again after a successful open has no effect, because the count
					// is already zero.
					latch.countDown();

					// The buffered wrapper is closed only once the channel stream exists; closing
					// it also closes the channel stream beneath it.
					if (rcos != null) {
						IOUtils.closeQuietly(bcos);
					}
				}
			}
		};

        txThread.start();

        try {
            latch.await();
        } catch (InterruptedException e) {
            logger.log(Level.WARNING, "", e);
        }

        // Failures before the channel opened surface here: a FileAccessException is rethrown as is
        // and any other cause is wrapped in IllegalStateException. Failures after that point are
        // only logged by the thread.
        if (openError[0] instanceof FileAccessException)
            throw (FileAccessException) openError[0];
        if (openError[0] != null)
            throw new IllegalStateException(openError[0]);
        return channelToken[0];
	}

	@Override
	public String executeCommand(String command) {
		return null;
	}

	@Override
	public void pingAllClients() {
		System.out.println("ping all clients");
		Thread txThread = new Thread() {
			@Override
			public void run() {
				for(RemoteFileSession session : sessions) {
					session.getCallback().ping();
				}
			}
        };
        txThread.start();
	}

    @Override
    public void broadcastXml(final String xml) {
        Thread txThread = new Thread() {
			@Override
			public void run() {
				for(RemoteFileSession session : sessions) {
					session.getCallback().sendXml(xml);
				}
			}
        };
        txThread.start();
    }

    @Override
    public void refreshAll() {
    	Thread txThread = new Thread() {
			@Override
			public void run() {
			    // The local file archive panel is refreshed before any client is told to refresh.
			    FileArchivePanel.getInstance().refresh();

			    for(RemoteFileSession session : sessions) {
					session.getCallback().refresh();
				}
			}
        };
        txThread.start();
    }

	public RemoteFileSession createSession(RemoteClientCallback clientCallback) {

		RemoteFileSession session = new RemoteFileSession(this, clientCallback);
		sessions.add(session);

		return session;
	}

	@Override
	public void removeSession(RemoteFileSession userSession) {
		sessions.remove(userSession);
		logger.info("Removed user session "+userSession+" from sessionlist. "+sessions.size()+" user are online.");
	}

	public void setFileSender(FileService fileSender) {
		this.fileSender = fileSender;
	}

    @Override
    public String getUserInfo() {
        return UserData.getInstance().toXml();
    }

    @Override
    public boolean updateUserData(final String xml) {
        // Stores and applies the submitted data first. It then broadcasts the same XML text to
        // every session, including the sender's, and always reports true.
        UserData userData = UserData.fromXml(xml);
        userData.save();

        RightsManager.getInstance().setUserData(userData);

        Thread txThread = new Thread() {
			@Override
			public void run() {
				for(RemoteFileSession session : sessions) {
					session.getCallback().sendXml(xml);
				}
			}
        };
        txThread.start();

        return true;
    }

    @Override
    public void broadcastFileArchiveId(final String fileArchiveFileID) {
        Thread txThread = new Thread() {
			@Override
			public void run() {
				for(RemoteFileSession session : sessions) {
					session.getCallback().notifyFileArchive(fileArchiveFileID);
				}
			}
        };
        txThread.start();
    }

    @Override
    public byte[] getThumbnail(String filePath, int width, int height) {
        // Needs setFileSender to have run, because the FileService produces the image.
        return fileSender.getCoverArt(filePath, width, height);
    }

    @Override
    public RemoteFileReceiver connectClient(RemoteClientCallback clientCallback) {
        return createSession(clientCallback);
    }


}
