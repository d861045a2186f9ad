/*
 * Stand-in for SIMON (de.root1.simon), the remote-object library that no registry serves: a small
 * working replacement written from its callers, see Simon.java.
 */
package de.root1.simon;

import de.root1.simon.exceptions.NameBindingException;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Listens on a port and hands the objects bound to names to the sides that connect and look them up. */
public class Registry {
    private final ServerSocket serverSocket;
    private final Map<String, Object> bindings = new ConcurrentHashMap<>();
    private final Set<Endpoint> endpoints = ConcurrentHashMap.newKeySet();
    private volatile boolean running;

    Registry(ServerSocket serverSocket) {
        this.serverSocket = serverSocket;
    }

    public void start() {
        running = true;
        Thread acceptor = new Thread(() -> {
            while (running) {
                try {
                    Socket socket = serverSocket.accept();
                    endpoints.add(new Endpoint(socket, this));
                } catch (IOException e) {
                    if (serverSocket.isClosed()) {
                        running = false;
                    }
                }
            }
        }, "SIMON registry " + serverSocket.getLocalPort());
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void bind(String name, Object remoteObject) throws NameBindingException {
        if (bindings.putIfAbsent(name, remoteObject) != null) {
            throw new NameBindingException("'" + name + "' is already bound");
        }
    }

    public void unbind(String name) {
        bindings.remove(name);
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException e) {
            // closing anyway
        }
        for (Endpoint endpoint : endpoints) {
            endpoint.close();
        }
    }

    public boolean isRunning() {
        return running;
    }

    Object bound(String name) {
        return bindings.get(name);
    }

    void closed(Endpoint endpoint) {
        endpoints.remove(endpoint);
    }
}
