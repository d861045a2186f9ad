/*
 * Sends tracking requests to a service URL looked up from the locale, keeping unsent ones in a
 * queue persisted to a cache file so they survive restarts and offline periods. showAnnouncements
 * serialises a request object to JSON, appends it and flushes the queue in order. Each entry is
 * removed once the server answers with success or a non-retryable status, while network failures
 * and 5xx responses stop the flush and leave the rest queued. A success body is treated as a URL
 * and opened in the browser when it starts with http. A single instance is built when the class
 * loads.
 */
package com.solvato.main.view;

import com.bley.nativeX.Native_HC;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.solvato.activation.ServiceEndpoints;
import com.solvato.main.debug.UMSolvaToAppLogItem;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.webapp.ultramixerapp.core.rest.SolvaToAppRequestDAO;
import com.solvato.webapp.ultramixerapp.core.rest.SolvaToAppRequestTypesEnum;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLContextBuilder;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class StartupManager {

    /**
     * File name joined to the cache directory to form trackingCacheFilePath.
     */
    private static final String TRACKING_CACHE_FILENAME = ".tracking-cache.trk";
    private Logger logger =  Logger.getLogger(this.getClass().getName());
    /**
     * Resolved once at class load from the locale current at that time; later locale changes do
     * not affect it.
     */
    private static String url = ServiceEndpoints.getInstance().getUrl("tracking", SystemPreferences.getInstance().getLocale());
    /**
     * Static fields initialise in order, so url is already set here; the constructor assigns
     * sslBuilder, which has no initializer of its own and so keeps that value.
     */
    private static StartupManager ourInstance = new StartupManager();
    private Window parentWindow;
    private static final ObjectMapper mapper = createSafeMapper();
    private static SSLContextBuilder sslBuilder;
    private TrackingRequestQueue trackingQueue;
    private String trackingCacheFilePath;

    public static StartupManager getInstance()
    {
        return ourInstance;
    }

    private StartupManager()
    {
        try
        {
            // Default trust material is used for the tracking connection
            sslBuilder = new SSLContextBuilder();
        } catch (Exception e)
        {
        }
        try
        {
            // Any exception, from the path lookup or from loading the cache, falls back to an
            // empty in-memory queue.
            trackingCacheFilePath = SystemPreferences.getInstance().getCacheDirectory().getAbsolutePath() + File.separator + TRACKING_CACHE_FILENAME;
            trackingQueue = TrackingRequestQueue.loadOrCreate(trackingCacheFilePath);
        } catch (Exception e)
        {
            trackingQueue = new TrackingRequestQueue();
        }
    }

    private static ObjectMapper createSafeMapper()
    {
        ObjectMapper m = new ObjectMapper();
        // Fields of any visibility are serialised, so the DAO's private fields appear in the JSON
        // without getters.
        m.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
        return m;
    }

    public void showAnnouncementsThreaded(SolvaToAppRequestTypesEnum requestTypesEnum, Window parentWindow)
    {
        // Runs on the common fork-join pool and the future is not kept; failures are caught and
        // logged inside showAnnouncements.
        CompletableFuture.runAsync(() -> showAnnouncements(requestTypesEnum, parentWindow));
    }
    
    public void showAnnouncements(SolvaToAppRequestTypesEnum requestTypesEnum, Window parentWindow)
    {
        this.parentWindow = parentWindow;

        try
        {
            SolvaToAppRequestDAO appRequestDAO = new SolvaToAppRequestDAO();
            appRequestDAO.setSolvaToAppLogItem(new UMSolvaToAppLogItem());
            appRequestDAO.setRequestType(requestTypesEnum);
            String json = mapper.writeValueAsString(appRequestDAO);
            // The new entry is queued first and sent only through the flush, which sends older
            // pending entries ahead of it.
            trackingQueue.add(json);
            flushTrackingQueue();
        } catch (Exception e)
        {
            // Silently ignore exceptions (e.g., offline scenarios)
            logger.log(Level.INFO, "Silent announcement check failed (expected if offline)");
        }
    }


    /**
     * Synchronized so that concurrent announcement threads do not both send the same head entry or
     * interleave peek and poll.
     */
    private synchronized void flushTrackingQueue()
    {
        String json;
        while ((json = trackingQueue.peek()) != null)
        {
            // Stops at the first retryable failure so order is kept; later entries wait behind it.
            SendResult result = sendTrackingRequest(json);
            if (result.retryLater())
            {
                // Server temporarily unreachable — keep queue as-is and retry later
                saveTrackingQueue();
                logger.log(Level.INFO, "Tracking send postponed (" + result.reason() + "), entries stay queued: " + trackingQueue.size());
                return;
            }

            // Request was accepted or permanently rejected (e.g. HTTP 4xx) — remove from queue
            trackingQueue.poll();
            saveTrackingQueue();

            // The success body is used as a URL; one is opened for each accepted entry whose reply
            // has a body.
            if (result.callURL() != null)
            {
                openURL(result.callURL());
            }
        }
    }

    /**
     * retryLater decides whether the flush stops, reason is only logged, and callURL is the body
     * of a 2xx reply or null.
     */
    record SendResult(boolean retryLater, String reason, String callURL)
    {
    }

    private SendResult sendTrackingRequest(String json)
    {
        // Each attempt builds a new client with an SSL context from sslBuilder and closes it after
        // the response is handled.
        HttpPost post = new HttpPost(url);
        post.setHeader("Content-Type", "application/json");

        try
        {
            post.setEntity(new StringEntity(json));

            X509HostnameVerifier verifier = SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
            SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(sslBuilder.build(), verifier);

            try (CloseableHttpClient httpclient = HttpClients.custom().setSSLSocketFactory(sslsf).build())
            {
                return httpclient.execute(post, response ->
                {
                    int status = response.getStatusLine().getStatusCode();
                    // 2xx gives success with the body, 5xx postpones the entry, and any other
                    // status, such as 404, drops it.
                    if (status >= 200 && status < 300)
                    {
                        HttpEntity entity = response.getEntity();
                        return new SendResult(false, "ok", entity != null ? EntityUtils.toString(entity) : null);
                    }
                    if (status >= 500)
                    {
                        // Server error — treat as temporarily unreachable
                        return new SendResult(true, "server error " + status, null);
                    }
                    // 4xx and other statuses mean the request itself was rejected — retrying won't help
                    logger.warning("Tracking request rejected with status " + status + " - dropping entry");
                    return new SendResult(false, "rejected " + status, null);
                });
            }
        }
        catch (UnknownHostException | ConnectException | SocketTimeoutException e)
        {
            // No DNS / no connectivity — expected if offline, retry later
            return new SendResult(true, "offline", null);
        }
        catch (Exception e)
        {
            // Unexpected error, logged at FINE; retry later
            logger.log(Level.FINE, "Tracking send failed: " + e.getMessage());
            return new SendResult(true, "io error", null);
        }
    }

    private void saveTrackingQueue()
    {
        try
        {
            trackingQueue.save(trackingCacheFilePath);
        } catch (IOException e)
        {
            logger.warning("Error saving tracking queue: " + e.getMessage());
        }
    }

    public void shutdown()
    {
        // Writes the queue so that entries still pending are sent on the next start.
        saveTrackingQueue();
    }

    private void openURL(String callURL)
    {
        // Only values starting with http in any letter case are opened; the value is trimmed
        // before parsing, and a malformed URI is logged at FINE and ignored.
        if (callURL != null && callURL.toLowerCase().startsWith("http"))
        {
            try
            {
                URI uri = URI.create(callURL.trim());
                // Opening the browser is handed to the Swing helper; a false result or an
                // exception there is only logged.
                UMSwingUtilities.invokeLater(() -> {
                    try
                    {
                        if (!Native_HC.openURIInBrowser(uri))
                        {
                            logger.info("Browser-Aufruf für URI nicht erfolgreich: " + uri);
                        }
                    }
                    catch (Exception ex)
                    {
                            logger.log(Level.WARNING, "Fehler beim Öffnen des Webbrowsers", ex);
                    }
                });
            }
            catch (Exception e)
            {
                logger.fine("Keine valide URI extrahiert aus: " + callURL);
            }
        }
    }
}
