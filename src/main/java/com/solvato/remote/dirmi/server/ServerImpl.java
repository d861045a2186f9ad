/*
 * Implements the server side over DiRMI. Each opened session registers its client callback with
 * the broadcaster, which later pushes user data changes and refresh notices. File fetches run on
 * their own thread, and thumbnails come from the file service.
 */
package com.solvato.remote.dirmi.server;

import com.solvato.remote.RemoteFileService;
import com.solvato.remote.dirmi.session.RemoteSession;
import com.solvato.remote.dirmi.session.SessionImpl;
import com.solvato.remote.impl.dirmi.client.DirmiClientCallbackRemote;
import com.solvato.usermanagement.UserData;
import com.solvato.usermanagement.UserManager;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.logging.Logger;

import org.cojen.dirmi.Asynchronous;
import org.cojen.dirmi.Pipe;

public final class ServerImpl implements RemoteServer {

    public CallbackBroadcaster broadcaster = new CallbackBroadcaster();
	Logger logger = Logger.getLogger(getClass().getName());
    RemoteFileService fileSender;

    private ArrayList<SessionImpl> sessions = new ArrayList<>();

    public ServerImpl() {
    }

    @Override
    public final RemoteSession openSession(DirmiClientCallbackRemote clientCallback) {
        // The callback is added before the greeting; if the greeting fails the client is removed
        // again, but a session is still returned.
        broadcaster.clients.add(clientCallback);
        try {
            clientCallback.onMessage("This is the callback. ");
        } catch (RemoteException e) {
            broadcaster.removeClient(clientCallback);
        }
        SessionImpl ret = new SessionImpl(this);
        sessions.add(ret);
        return ret;
    }

    @Override
    public final String getUserData() {
        return UserData.getInstance().toXML();
    }

    @Override
    public final boolean setUserData(String xml) {
        // The parsed data replaces the user manager's data, then the raw XML goes to every client;
        // the method always returns true.
        UserData ud = UserData.fromXML(xml);
        UserManager.getInstance().setUserData(ud);
        broadcaster.broadcast(xml);
        return true;
    }

    @Override
    public final void notifyClients() {
        // Iterates over a copy, so failing clients can be removed from the live list inside the
        // loop.
        for(DirmiClientCallbackRemote one : new ArrayList<DirmiClientCallbackRemote>(broadcaster.clients)) {
            try {
                one.onRefresh();
            } catch (RemoteException e) {
                broadcaster.removeClient(one);
            }
        }
    }

    @Asynchronous
    @Override
    public final Pipe fetchFile(String filename, Pipe pipe) {
        new FetchFileThread(this, filename, pipe).start();
        // Returns null at once; the data reaches the client through the pipe the thread writes.
        return null;
    }

    @Override
    public final byte[] createThumbnail(String filePath, int width, int height) {
        return fileSender.getThumbnail(filePath, width, height);
    }
}
