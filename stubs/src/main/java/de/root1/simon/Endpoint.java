/*
 * Stand-in for SIMON (de.root1.simon), the remote-object library that no registry serves: a small
 * working replacement written from its callers, see Simon.java.
 */
package de.root1.simon;

import de.root1.simon.annotation.SimonRemote;
import de.root1.simon.exceptions.LookupFailedException;
import de.root1.simon.exceptions.SimonRemoteException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import jdk.net.ExtendedSocketOptions;

/**
 * One connection between two sides, used both ways: each side calls methods of the objects that
 * the other side exported, by Java serialization over the socket. An object whose class is marked
 * {@link SimonRemote} goes by reference (the other side gets a proxy); any other value is copied.
 */
final class Endpoint {
    /** A call of a method on the exported object {@code target}; target -1 looks up a bound name. */
    record Call(long id, int target, String method, String[] parameterTypes, Object[] args) implements Serializable {
    }

    record Reply(long id, Object value, Throwable error) implements Serializable {
    }

    /** Raw channel data; null data closes the channel. */
    record Raw(int token, byte[] data) implements Serializable {
    }

    /** An object exported by the sending side. */
    record RemoteRef(int id, String[] interfaces) implements Serializable {
    }

    /** An object of the receiving side that comes back to it. */
    record OwnRef(int id) implements Serializable {
    }

    private final Socket socket;
    private final Registry registry;
    private final ObjectOutputStream out;
    private final ObjectInputStream in;
    private final Map<Long, CompletableFuture<Reply>> pending = new ConcurrentHashMap<>();
    private final AtomicLong nextCall = new AtomicLong();
    private final Map<Integer, Object> exported = new ConcurrentHashMap<>();
    private final Map<Object, Integer> exportIds = new IdentityHashMap<>();
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "SIMON call");
        t.setDaemon(true);
        return t;
    });
    private volatile boolean open = true;

    Endpoint(Socket socket, Registry registry) throws IOException {
        this.socket = socket;
        this.registry = registry;
        socket.setKeepAlive(true);
        // Keep-alive here uses only the TCP stack's own probes, timed from Simon's keep-alive
        // interval and timeout, unlike SIMON, which watches each connection by sending its own
        // ping messages over it.
        int interval = Math.max(1, Simon.keepAliveInterval);
        try {
            socket.setOption(ExtendedSocketOptions.TCP_KEEPIDLE, interval);
            socket.setOption(ExtendedSocketOptions.TCP_KEEPINTERVAL, interval);
            socket.setOption(ExtendedSocketOptions.TCP_KEEPCOUNT, Math.max(1, Simon.keepAliveTimeout / interval));
        } catch (UnsupportedOperationException e) {
            // the platform's own keep-alive timing
        }
        socket.setTcpNoDelay(true);
        out = new ObjectOutputStream(socket.getOutputStream());
        out.flush();
        in = new ObjectInputStream(socket.getInputStream());
        Thread reader = new Thread(this::readLoop, "SIMON reader " + socket.getRemoteSocketAddress());
        reader.setDaemon(true);
        reader.start();
    }

    boolean isOpen() {
        return open;
    }

    void send(Object message) throws IOException {
        synchronized (out) {
            out.writeObject(message);
            out.reset();
            out.flush();
        }
    }

    Object lookup(String name) throws LookupFailedException {
        try {
            return request(-1, "lookup", new String[0], new Object[] {name});
        } catch (LookupFailedException e) {
            throw e;
        } catch (Throwable e) {
            throw new LookupFailedException("lookup of '" + name + "' failed", e);
        }
    }

    private Object request(int target, String method, String[] types, Object[] args) throws Throwable {
        long id = nextCall.incrementAndGet();
        CompletableFuture<Reply> reply = new CompletableFuture<>();
        pending.put(id, reply);
        Object[] marshalled = new Object[args == null ? 0 : args.length];
        for (int i = 0; i < marshalled.length; i++) {
            marshalled[i] = marshal(args[i]);
        }
        try {
            if (!open) {
                throw new IOException("connection closed");
            }
            send(new Call(id, target, method, types, marshalled));
            Reply r = reply.get();
            if (r.error() != null) {
                throw r.error();
            }
            return unmarshal(r.value());
        } catch (IOException | InterruptedException | java.util.concurrent.ExecutionException e) {
            throw new SimonRemoteException("remote call " + method + " failed", e);
        } finally {
            pending.remove(id);
        }
    }

    private Object marshal(Object value) {
        if (value == null) {
            return null;
        }
        if (Proxy.isProxyClass(value.getClass()) && Proxy.getInvocationHandler(value) instanceof Handler h) {
            if (h.endpoint() == this) {
                return new OwnRef(h.id());
            }
        }
        SimonRemote remote = value.getClass().getAnnotation(SimonRemote.class);
        if (remote == null) {
            return value;
        }
        int id;
        synchronized (exportIds) {
            id = exportIds.computeIfAbsent(value, v -> exportIds.size() + 1);
        }
        exported.put(id, value);
        Class<?>[] types = remote.value().length > 0 ? remote.value() : value.getClass().getInterfaces();
        String[] names = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            names[i] = types[i].getName();
        }
        return new RemoteRef(id, names);
    }

    private Object unmarshal(Object value) throws ClassNotFoundException {
        if (value instanceof OwnRef own) {
            return exported.get(own.id());
        }
        if (value instanceof RemoteRef ref) {
            Class<?>[] types = new Class<?>[ref.interfaces().length];
            ClassLoader loader = Endpoint.class.getClassLoader();
            for (int i = 0; i < types.length; i++) {
                types[i] = Class.forName(ref.interfaces()[i], false, loader);
            }
            return Proxy.newProxyInstance(loader, types, new Handler(this, ref.id()));
        }
        return value;
    }

    /** Finds the endpoint behind a proxy that this library made. */
    static Endpoint of(Object proxy) {
        if (proxy != null && Proxy.isProxyClass(proxy.getClass()) && Proxy.getInvocationHandler(proxy) instanceof Handler h) {
            return h.endpoint();
        }
        throw new IllegalArgumentException("not a remote object: " + proxy);
    }

    private void readLoop() {
        try {
            while (open) {
                Object message = in.readObject();
                if (message instanceof Call call) {
                    workers.execute(() -> answer(call));
                } else if (message instanceof Reply reply) {
                    CompletableFuture<Reply> waiting = pending.get(reply.id());
                    if (waiting != null) {
                        waiting.complete(reply);
                    }
                } else if (message instanceof Raw raw) {
                    RawChannelDataListener listener = Simon.rawListener(raw.token(), raw.data() == null);
                    if (listener != null && raw.data() == null) {
                        listener.close();
                    } else if (listener != null) {
                        listener.write(ByteBuffer.wrap(raw.data()));
                    }
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            // the other side went away
        } finally {
            close();
        }
    }

    private void answer(Call call) {
        Object value = null;
        Throwable error = null;
        try {
            Object[] args = new Object[call.args().length];
            for (int i = 0; i < args.length; i++) {
                args[i] = unmarshal(call.args()[i]);
            }
            if (call.target() == -1) {
                Object bound = registry == null ? null : registry.bound((String) args[0]);
                if (bound == null) {
                    throw new LookupFailedException("nothing is bound to '" + args[0] + "'");
                }
                value = bound;
            } else {
                Object target = exported.get(call.target());
                if (target == null) {
                    throw new IllegalStateException("no remote object " + call.target());
                }
                Class<?>[] types = new Class<?>[call.parameterTypes().length];
                for (int i = 0; i < types.length; i++) {
                    types[i] = typeOf(call.parameterTypes()[i]);
                }
                Method method = target.getClass().getMethod(call.method(), types);
                method.setAccessible(true);
                value = method.invoke(target, args);
            }
        } catch (InvocationTargetException e) {
            error = e.getCause();
        } catch (Throwable e) {
            error = e;
        }
        try {
            send(new Reply(call.id(), error == null ? marshal(value) : null, error));
        } catch (IOException e) {
            close();
        }
    }

    private static Class<?> typeOf(String name) throws ClassNotFoundException {
        switch (name) {
            case "boolean": return boolean.class;
            case "byte": return byte.class;
            case "char": return char.class;
            case "short": return short.class;
            case "int": return int.class;
            case "long": return long.class;
            case "float": return float.class;
            case "double": return double.class;
            default: return Class.forName(name, false, Endpoint.class.getClassLoader());
        }
    }

    void close() {
        if (!open) {
            return;
        }
        open = false;
        try {
            socket.close();
        } catch (IOException e) {
            // closing anyway
        }
        for (CompletableFuture<Reply> waiting : pending.values()) {
            waiting.completeExceptionally(new IOException("connection closed"));
        }
        workers.shutdown();
        List<Object> objects = new ArrayList<>(exported.values());
        exported.clear();
        for (Object object : objects) {
            if (object instanceof SimonUnreferenced unreferenced) {
                unreferenced.unreferenced();
            }
        }
        if (registry != null) {
            registry.closed(this);
        }
    }

    /** Turns calls on a proxy into calls over the connection. */
    record Handler(Endpoint endpoint, int id) implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals": return proxy == args[0];
                    case "hashCode": return System.identityHashCode(proxy);
                    default: return "SIMON proxy " + id + " at " + endpoint.socket.getRemoteSocketAddress();
                }
            }
            Class<?>[] types = method.getParameterTypes();
            String[] names = new String[types.length];
            for (int i = 0; i < types.length; i++) {
                names[i] = types[i].getName();
            }
            return endpoint.request(id, method.getName(), names, args);
        }
    }
}
