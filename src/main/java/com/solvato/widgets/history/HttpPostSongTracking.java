package com.solvato.widgets.history;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.solvato.activation.ServiceEndpoints;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.preferences.SystemPreferences;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

/**
 *  Async service responsible for:
 *  POSTing the played-track history to the
 *  songtracking API using system preferences.
 *  URL-> ServiceEndpoints "songtracking" endpoint using chartsId from SystemPreferences.getChartsId()
 *
 */
public class HttpPostSongTracking {

    final Logger logger = Logger.getLogger(this.getClass().getName());

    // HTTP client and history cache for tracked songs
    final HttpClient httpClient;
    /**
     * Shared by callers and the background worker. Every access is synchronized on this object.
     */
    public final HistoryTrackList history = new HistoryTrackList();
    /**
     * While null, persistCache does nothing.
     */
    String cachePath;
    /**
     * True while a submission worker is in flight. It is set in submitPending and cleared in
     * done().
     */
    final AtomicBoolean sending = new AtomicBoolean(false);

    public HttpPostSongTracking() {
        // The 10 s limit covers only connection setup. Each request gets its own 20 s timeout in
        // buildRequest.
        this.httpClient = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
    }


    //================================
    // Public API
    //================================


    /**
     * Writes the current in-memory history to the cache file.
     * <p>If the history is empty, any existing cache file is deleted. Otherwise,
     * the history is serialized and written via {@link HistoryTrackList#saveToFile}.
     * Access to the history is synchronized on {@code this.history}.
     * </p>
     * <p>Errors during persistence are logged but not rethrown, so they do not
     * interrupt the main application flow.</p>
     *
     */
    void persistCache() {
        if (cachePath == null) {
            return;
        }
        try {
            boolean empty;
            // The empty check and the save lock separately. A track added in between reaches disk
            // on the next persistCache call.
            synchronized (this.history) {
                empty = this.history.tracks.isEmpty();
            }
            if (empty) {
                // Deleting instead of writing an empty list lets loadFromFile's missing-file path
                // stand for the empty case.
                Files.deleteIfExists(Paths.get(cachePath));
                return;
            }
            synchronized (this.history) {
                // The lock is held during file I/O so the written tracks come from one consistent
                // state.
                this.history.saveToFile(cachePath);
            }
        } catch (Exception e) {
            logger.warning("Error persisting track history cache: " + e.getMessage());
        }
    }


    /**
     * Record a played track in the local history and trigger its submission to the songtracking
     * REST API.
     * <p>
     * The method converts the provided {@link PlayHistoryObject} into a
     * {@link HistoryTrack} instance. The new track is appended to the local
     * {@code history} list under synchronization to ensure thread-safe access.
     * Afterwards the history is persisted to the cache file and a background
     * submission is started.
     * </p>
     *
     * @param playHistoryObject the track and play metadata (including {@code playedAt})
     *                          to add to the local listening history
     * @param chartsId          chart identifier stored with the history
     *
     */
    public final void recordPlay(PlayHistoryObject playHistoryObject, String chartsId) {

        final  HistoryTrack track= new HistoryTrack();
        UMFileArchiveFile file = playHistoryObject.file;
        track.title = HistoryTrack.orEmpty(file.getTitle());
        track.artist = HistoryTrack.orEmpty(file.getArtist());
        track.album = HistoryTrack.orEmpty(file.getAlbum());
        track.genre = HistoryTrack.orEmpty(file.getGenreName());
        // String.valueOf never returns null here.
        track.label = HistoryTrack.orEmpty(String.valueOf(file.getRating()));
        track.remixer = HistoryTrack.orEmpty(file.getBpmText());
        track.year = HistoryTrack.orEmpty(file.getMeter() != null ? file.getMeter().name() : null);
        track.duration = HistoryTrack.orEmpty(file.getDanceStyle());
        track.playedAt = HistoryTrack.orEmpty(playHistoryObject.playedAt != null ? playHistoryObject.playedAt.toString() : null);
        synchronized (this.history) {
            // chartsId and locale are overwritten on every play, so the last call wins.
            this.history.chartsId = chartsId;
            this.history.locale = Locale.getDefault().toString();
            this.history.tracks.addEvicting(track);
        }
        // Persisting before sending lets the track survive a failed or interrupted submission.
        persistCache();
        submitPending();
    }

    /**
     * Submit a background thread that sends the current history snapshot to the remote API.
     * Uses an atomic compare-and-set guard so only one submission runs at a time.
     */
    public final void submitPending() {
        // Only one worker runs at a time. A call during a running send is dropped, and done()
        // picks up leftovers after a success.
        if (!sending.compareAndSet(false, true)) {
            return;
        }
        new SwingWorker<Boolean, Void>() {
            @Override
            protected Boolean doInBackground() throws Exception {
                // Abort if no internet
                if (!isOnline("www.google.com")) return null;
                // Abort if no chart assigned
                String chartId = SystemPreferences.getInstance().getChartsId();
                // The chart id sent comes from SystemPreferences, not history.chartsId. Early null
                // returns count as failure in done(), which still clears the sending flag.
                if (chartId == null) return null;

                // Snapshot tracks and locale under lock
                List<HistoryTrack> snapshot;
                String locale;
                synchronized (history) {
                    // Copying under the lock lets the network call run without holding it.
                    snapshot = new ArrayList<>(history.tracks);
                    locale = history.locale;
                }
                if (snapshot.isEmpty()) return null;

                try {
                    String urlString = ServiceEndpoints.getInstance().getUrl("songtracking", SystemPreferences.getInstance().getLocale());

                    HttpClient client = httpClient;
                    URI uri = URI.create(urlString);

                    // Build payload and request, then send
                    HttpRequest request = HttpPostSongTracking.buildRequest(uri, HttpPostSongTracking.buildPayload(chartId, locale, snapshot));
                    HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
                    logger.fine(() -> "HTTP Response Code: " + response.statusCode());
                    // Any other status, including other 2xx codes, keeps the tracks for a later
                    // attempt.
                    if (response.statusCode() == 200) {
                        // Remove only the submitted snapshot items
                        synchronized (history) {
                            // Only the sent items are removed, so tracks recorded during the
                            // request stay queued.
                            history.tracks.removeAll(snapshot);
                        }
                        return true;
                    }
                } catch (Exception e) {
                    logger.warning("Error during HTTP request: " + e.getMessage());
                }
                return false;
            }

            @Override
            protected void done() {
                boolean success = false;
                try {
                    // The null from early aborts and any exception from get() both count as
                    // failure.
                    success = Boolean.TRUE.equals(get());
                } catch (Exception ignored) {
                }
                // This must be cleared before the re-submit below, or compareAndSet would reject
                // it.
                sending.set(false);
                // Rewrites or deletes the cache to match what remains after the send.
                persistCache();
                // If success, check if more pending events arrived while we were sending
                if (success) {
                    boolean more;
                    synchronized (history) {
                        more = !history.tracks.isEmpty();
                    }
                    // After a failure no retry is scheduled here. The next recordPlay or
                    // submitPending call tries again.
                    if (more) {
                        submitPending();
                    }
                }
            }
        }.execute();
    }

    /**
     * Build the JSON payload string from the track history snapshot.
     * @param chartsId        chart identifier.
     * @param locale          locale string (e.g. {@code Locale#toString()}).
     * @param snapshotTracks  copy of the in-memory tracks to be submitted.
     * @return JSON payload string.
     * @throws JsonProcessingException if JSON serialization fails.
     */
    static String buildPayload(String chartsId, String locale, List<HistoryTrack> snapshotTracks) throws JsonProcessingException {
        HistoryTrackList payload = new HistoryTrackList();
        payload.chartsId = chartsId;
        payload.locale = locale;
        // addAll goes through the overridden offer, so with more than 1000 items only the newest
        // 1000 are kept.
        payload.tracks.addAll(snapshotTracks);
        return payload.toJson();
    }

    /**
     * Create a POST HTTP request with a JSON body.
     * @param uri API URI (already resolved).
     * @param payload body content as JSON string.
     * @return configured {@link HttpRequest}.
     */
    static HttpRequest buildRequest(URI uri, String payload) {
        return HttpRequest.newBuilder()
                .uri(uri)
                .timeout(Duration.ofSeconds(20))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(payload))
                .build();
    }

    public final boolean isOnline(String address) {
        boolean online = true;
        URI uri = URI.create(address);
        InetSocketAddress sa = new InetSocketAddress(uri.getHost() == null ? uri.toString() : uri.getHost(), uri.getPort() == -1 ? 80 : uri.getPort());
        Socket socket = new Socket();
        try {
            // Any connect failure, including the 5000 ms timeout or an unresolved host, counts as
            // offline.
            socket.connect(sa, 5000);
        } catch (Exception e) {
            online = false;
        } finally {
            try {
                // A failed close is only logged and does not change the result.
                socket.close();
            } catch (IOException e) {
                logger.warning("Error checking online status: " + e.getMessage());
            }
        }
        return online;
    }
}
