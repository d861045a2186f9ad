/*
 * Sends one XML string to every client callback in the list and drops any client whose remote call
 * throws a RemoteException, so later broadcasts skip it.
 */
package com.solvato.remote.dirmi.server;

import com.solvato.remote.impl.dirmi.client.DirmiClientCallbackRemote;

import java.rmi.RemoteException;
import java.util.ArrayList;

public final class CallbackBroadcaster {

    ArrayList<DirmiClientCallbackRemote> clients;

    public CallbackBroadcaster() {
        clients = new ArrayList<>();
    }

    void removeClient(DirmiClientCallbackRemote clientCallbackRemote) {
        clients.remove(clientCallbackRemote);
    }

    public final void broadcast(String xml) {
        // Looping over a copy lets removeClient change the list during the loop without a
        // ConcurrentModificationException.
        for(DirmiClientCallbackRemote one : new ArrayList<>(clients)) {
            try {
                one.onXmlReceived(xml);
            } catch (RemoteException e) {
                removeClient(one);
            }
        }
    }
}
