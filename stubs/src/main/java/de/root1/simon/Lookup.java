/*
 * Stand-in for SIMON (de.root1.simon), the remote-object library that no registry serves: a small
 * working replacement written from its callers, see Simon.java.
 */
package de.root1.simon;

import de.root1.simon.exceptions.EstablishConnectionFailed;
import de.root1.simon.exceptions.LookupFailedException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/** Connects to a registry and looks up the objects bound there. */
public class Lookup {
    private final InetAddress address;
    private final int port;
    private Endpoint endpoint;

    Lookup(InetAddress address, int port) {
        this.address = address;
        this.port = port;
    }

    public synchronized Object lookup(String name) throws LookupFailedException, EstablishConnectionFailed {
        if (endpoint == null || !endpoint.isOpen()) {
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(address, port), Simon.getDefaultConnectTimeout());
                endpoint = new Endpoint(socket, null);
            } catch (IOException e) {
                throw new EstablishConnectionFailed("no registry at " + address + ":" + port, e);
            }
        }
        return endpoint.lookup(name);
    }

    /** Closes the connection behind a looked-up object; false if it didn't come from here. */
    public synchronized boolean release(Object remoteObject) {
        if (endpoint == null || Endpoint.of(remoteObject) != endpoint) {
            return false;
        }
        // This closes the whole connection, and every object looked up over it, at once; SIMON
        // closes it only when the last such object is released.
        endpoint.close();
        endpoint = null;
        return true;
    }
}
