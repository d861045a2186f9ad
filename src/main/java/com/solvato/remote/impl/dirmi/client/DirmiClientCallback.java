/*
 * Adapter that exposes a plain ClientCallback as a DirmiClientCallbackRemote so the Dirmi server
 * can call it remotely. Each method passes its argument unchanged to the wrapped target, which
 * DirmiClient supplies in registerCallback.
 */
package com.solvato.remote.impl.dirmi.client;

import com.solvato.remote.client.ClientCallback;

import java.rmi.RemoteException;

public final class DirmiClientCallback implements DirmiClientCallbackRemote {

    private ClientCallback target;

    public DirmiClientCallback(final ClientCallback clientCallback) {
        this.target = clientCallback;
    }

    @Override
    public final void onMessage(final String message) throws RemoteException {
        this.target.onMessage(message);
    }

    @Override
    public final void onXmlReceived(final String xml) {
        this.target.onXmlReceived(xml);
    }

    @Override
    public final void onRefresh() throws RemoteException {
        this.target.onRefresh();
    }
}
