/*
 * Uploads the tracks that collect in a shared HistoryTrackList to a server as one JSON POST, on a
 * SwingWorker thread. startSending allows only one upload at a time through an atomic flag. The
 * worker checks that the network is reachable and copies the tracks under a lock on the history
 * object. It posts the copy, and on HTTP 200 it removes the sent tracks. When the worker finishes,
 * done clears the flag and starts another round if tracks are still waiting, so a queue that grows
 * during an upload is sent in follow-up batches.
 */
package com.solvato.widgets.history;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.solvato.config.NetworkConfig;
import com.solvato.preferences.SystemPreferences;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

public class HttpPostSongTracking {
    final Logger logger;
    final HttpClient httpClient;
    /**
     * The shared queue of pending tracks. Callers that push into it must lock on this object, as
     * the worker does.
     */
    public final HistoryTrackList history;
    /**
     * True while a worker is scheduled or running. It is set by the compareAndSet in startSending
     * and cleared only in done.
     */
    final AtomicBoolean sending;

    public HttpPostSongTracking() {
        logger = Logger.getLogger(getClass().getName());
        httpClient = HttpClient.newBuilder()
                .connectTimeout(Duration.ofSeconds(10))
                .build();
        history = new HistoryTrackList();
        sending = new AtomicBoolean(false);
    }

    /**
     * A call made while an upload is in flight returns at once. The tracks it would have sent are
     * picked up by the follow-up round that done starts after a successful upload.
     */
    public final void startSending() {
        // if it's currently in send worker, do nothing
        if(!sending.compareAndSet(false, true)) {
            return;
        }

        final SwingWorker<Boolean, Void> worker = new SwingWorker<>() {
            // Returns null when the network is offline or nothing is pending, TRUE when the server
            // answered 200, and FALSE for any other status or for an exception.
            private Boolean uploadSnapshot() {
                HttpPostSongTracking owner = HttpPostSongTracking.this;

                    // skip when offline
                    if (!owner.isReachable("www.google.com")) {
                        // A null result counts as failure in done, so no follow-up round starts.
                        // The tracks stay queued until the next startSending call.
                        return null;
                    }
                List<HistoryTrack> snapshot;
                String uid;
                String locale;
                // Copies the tracks and the user fields under the same lock that the producers
                // use. The HTTP call below then runs without holding the lock, so new tracks can
                // be pushed during the request.
                synchronized (owner.history) {
                    snapshot = new ArrayList<>(owner.history.tracks);

                    uid = owner.history.userId;
                    locale = owner.history.locale;
                }
                if (snapshot.isEmpty()) {
                    return null;
                }

                try {
                    // The endpoint comes from the network configuration under the key
                    // "songtracking", chosen by the locale in the system preferences rather than
                    // the locale stored in the history.
                    final String url = NetworkConfig.getInstance().getUrl("songtracking", SystemPreferences.getInstance().getLocale());

                    final HttpResponse<String> response = owner.httpClient.send(
                        buildRequest(URI.create(url), buildPayload(uid, locale, snapshot)),
                        HttpResponse.BodyHandlers.ofString()
                    );
                    owner.logger.fine(() -> "HTTP Response Code: " + response.statusCode());
                    // Only exactly 200 counts as success. Any other code, including other 2xx
                    // codes, falls through to FALSE and keeps the tracks.
                    if (response.statusCode() == 200) {
                        // success!
                        synchronized (owner.history) {
                            // Removes only the snapshot's elements, as matched by the queue's
                            // removeAll, so tracks pushed while the request ran stay for the next
                            // round.
                            owner.history.tracks.removeAll(snapshot);
                        }
                        return Boolean.TRUE;
                    }
                } catch (Exception e) {
                    // Network and serialization errors are logged and do not propagate; the tracks
                    // remain queued.
                    owner.logger.warning("Error during HTTP request: " + e.getMessage());
                }
                return Boolean.FALSE;
            }

            @Override
            protected Boolean doInBackground() throws Exception {
                return uploadSnapshot();
            }
            @Override
            protected void done() {
                // done runs on the event dispatch thread. A worker exception or interruption from
                // get() is treated as failure.
                boolean success = false;
                try {
                    success = Boolean.TRUE.equals(get());
                } catch (Exception ignored) {}

                // Cleared before the check below, so that the nested startSending call can win its
                // compareAndSet.
                owner.sending.set(false);

                // if success, check if there are more to send
                if (success) {
                    boolean more;
                    synchronized (owner.history) {
                        more = !owner.history.tracks.isEmpty();
                    }
                    if (more) {
                        // Chains another worker only after a success, so a failing server is not
                        // retried in a tight loop.
                        owner.startSending();
                    }
                }
            }
            // Initialized when the worker is constructed, before execute, so done can use it
            // although it is declared after the methods.
            private final HttpPostSongTracking owner = HttpPostSongTracking.this;
        };

        worker.execute();
    }

    /**
     * Wraps the snapshot in a throwaway HistoryTrackList so that the same toJson format is reused.
     * A null locale is replaced by the JVM default there.
     */
    static String buildPayload(String uid, String locale, List<HistoryTrack> snapshot) throws JsonProcessingException {
        // build payload snapshot
        HistoryTrackList payload = new HistoryTrackList();
        payload.userId = uid;
        payload.locale = locale;
        payload.tracks.addAll(snapshot);
        return payload.toJson();
    }

    /**
     * Builds a JSON POST with a 20-second response timeout, on top of the client's 10-second
     * connect timeout.
     */
    static HttpRequest buildRequest(URI uri, String payload) {
        return HttpRequest.newBuilder()
            .uri(uri)
            .timeout(Duration.ofSeconds(20))
            .header("Content-Type", "application/json")
            .POST(HttpRequest.BodyPublishers.ofString(payload))
            .build();
    }

    /**
     * Probes the network by opening a TCP connection with a 5-second timeout. Any failure,
     * including an unresolvable host, gives false.
     */
    public final boolean isReachable(String url)  {
        boolean connectionEstablished = true;

        URI uri = URI.create(url);
        String targetHost =  uri.getHost() == null ? uri.toString() : uri.getHost();
        int targetPort = uri.getPort() == -1 ? 80 : uri.getPort();
        InetSocketAddress sa = new InetSocketAddress(targetHost, targetPort);
        Socket socket = new Socket();
        try {
            socket.connect(sa, 5000);
        } catch (Exception e) {
            connectionEstablished = false;
        } finally {
            try {
                // A close failure is only logged and does not change the result already decided by
                // connect.
                socket.close();
            } catch (IOException e) {
                logger.warning("Error checking online status: " + e.getMessage());
            }
        }
        return connectionEstablished;
    }
}
