/*
 * Posts the tracked song list as JSON to the locale-specific song tracking endpoint on a Swing
 * background thread, then logs the response code, and empties the list only when the server
 * answers 200, so the tracks stay in the list after any other outcome.
 */
package com.solvato.widgets.history;

import com.solvato.activation.ServiceEndpoints;
import com.solvato.preferences.SystemPreferences;

import java.net.URI;
import java.net.http.HttpResponse;

import javax.swing.SwingWorker;

class SongTrackingTask extends SwingWorker {

    private HistoryTrackList trackList;

    private HttpPostSongTracking tracker;

    SongTrackingTask(HttpPostSongTracking tracker, HistoryTrackList trackList) {
        this.trackList = trackList;
        this.tracker = tracker;
    }

    private Void sendTracking() throws Exception {
        URI uri = URI.create(ServiceEndpoints.getInstance().getUrl("songtracking", SystemPreferences.getInstance().getLocale()));
        final String jsonBody = trackList.toJson();

        try {
            final HttpResponse<String> response =
                    tracker.httpClient.send(HttpPostSongTracking.buildRequest(uri, jsonBody), HttpResponse.BodyHandlers.ofString());

            // Any other status, including other 2xx codes, leaves the tracks in place.
            if (response.statusCode() == 200) {
                trackList.tracks.clear();
            }
            tracker.logger.fine(() -> "HTTP Response Code: " + response.statusCode());
        } catch (Exception e) {
            tracker.logger.warning("Error during HTTP request: " + e.getMessage());
        }
        return null;
    }

    @Override
    protected Object doInBackground() throws Exception {
        return sendTracking();
    }

}
