/*
 * Stand-in for SIMON (de.root1.simon), the remote-object library that the private cloud between
 * instances uses and that no registry serves. A small working replacement with the members the
 * project calls: a registry on a TCP port binds objects to names, a lookup connects to it, and calls
 * go both ways over that one connection (Endpoint), with objects of @SimonRemote classes passed as
 * proxies and raw channels for file data.
 */
package de.root1.simon;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class Simon {
    static volatile int keepAliveInterval = 2;
    static volatile int keepAliveTimeout = 5;
    private static volatile int connectTimeout = 2000;
    private static final Map<Integer, RawChannelDataListener> rawListeners = new ConcurrentHashMap<>();
    private static final AtomicInteger nextToken = new AtomicInteger();

    private Simon() {
    }

    /** Seconds between keep-alive probes; the connections use TCP keep-alive at this timing. */
    public static void setDefaultKeepAliveInterval(int seconds) {
        keepAliveInterval = seconds;
    }

    /** Seconds without an answer after which a connection counts as dead. */
    public static void setDefaultKeepAliveTimeout(int seconds) {
        keepAliveTimeout = seconds;
    }

    /** Milliseconds a lookup waits for its connection. */
    public static void setDefaultConnectTimeout(int milliseconds) {
        connectTimeout = milliseconds;
    }

    static int getDefaultConnectTimeout() {
        return connectTimeout;
    }

    public static Lookup createNameLookup(String host, int port) throws UnknownHostException {
        return new Lookup(InetAddress.getByName(host), port);
    }

    public static Registry createRegistry(int port) throws IOException {
        return new Registry(new ServerSocket(port));
    }

    /** Registers a listener for the data that the other side writes into the channel of the returned token. */
    public static int prepareRawChannel(RawChannelDataListener listener, Object remoteObject) {
        // The remote object is ignored: tokens and listeners sit in one table shared by every
        // connection, while SIMON ties the prepared channel to the session of that remote object.
        int token = nextToken.incrementAndGet();
        rawListeners.put(token, listener);
        return token;
    }

    /** Opens the channel that the side behind the proxy prepared under the token. */
    public static RawChannel openRawChannel(int token, Object remoteObject) {
        return new RawChannel(Endpoint.of(remoteObject), token);
    }

    static RawChannelDataListener rawListener(int token, boolean closing) {
        return closing ? rawListeners.remove(token) : rawListeners.get(token);
    }
}
