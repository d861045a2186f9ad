/*
 * Serialises a LogRequest, made of a new UMSolvaToAppLogItem and the given RequestType, to JSON
 * with Jackson and POSTs it to an endpoint whose address comes from UMS.decrypt. If the server
 * answers with a 2xx status and a body, that body is opened as a URL in the browser.
 * showAnnouncementsThreaded runs the same call on a new thread so the caller does not wait for the
 * network. The browser launch is posted through UMSwingUtilities.invokeLater, and failures are
 * only logged.
 */
package com.solvato.main.view;

import com.bley.nativeX.Native_HC;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.solvato.main.debug.UMSolvaToAppLogItem;
import com.solvato.log.model.LogRequest;
import com.solvato.log.model.RequestType;
import com.solvato.util.UMS;
import com.solvato.util.UMSwingUtilities;

import java.awt.Window;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class StartupManager {

    /**
     * Kept in this form and passed through UMS.decrypt only when a request is built.
     */
    private static String url = "Ql63UnguOJndrOK3YFNb1IlYIVuRyZogwOyGvW1TBI0vjO1iiW3Sgsx/+3fVm6bY/gzrtKGDQ9h5pXXhntmQS96kHLMDlziM";

    /**
     * Created eagerly during class initialisation, so getInstance needs no synchronisation.
     */
    private static StartupManager ourInstance = new StartupManager();
    /**
     * Overwritten by every showAnnouncements call; stored only, and read nowhere in the code
     * shown.
     */
    private Window parentWindow;
    private Logger logger = Logger.getLogger(getClass().getName());

    public static StartupManager getInstance() {
        return ourInstance;
    }

    private StartupManager() {
    }


    /**
     * Runs {@link #showAnnouncements(RequestType, Window)} in a new thread.
     * @param requestTypesEnum
     */
    public void showAnnouncementsThreaded(final RequestType requestTypesEnum, final Window parentWindow) {
        // Each call starts its own thread; concurrent calls each assign parentWindow.
        Thread t = new Thread() {
            public void run() {
                showAnnouncements(requestTypesEnum, parentWindow);
            }
        };
        t.start();
    }
    /**
     * Sends an app request to the server and opens the returned URL in the browser.
     * @param requestTypesEnum
     */
    public void showAnnouncements(final RequestType requestTypesEnum, final Window parentWindow) {
        this.parentWindow = parentWindow;

        try {
            SSLConnectionSocketFactory sslsf = SSLConnectionSocketFactory.getSocketFactory();
            // Every call builds a new client with the library's default SSL socket factory.
            CloseableHttpClient httpclient = HttpClients.custom().setSSLSocketFactory(sslsf).build();
            HttpPost post = new HttpPost(UMS.getInstance().decrypt(url));

            // set the Content-type
            post.setHeader("Content-Type", "application/json");


            final LogRequest appRequestDAO = new LogRequest();
            UMSolvaToAppLogItem log = new UMSolvaToAppLogItem();
            appRequestDAO.setLogItem(log);
            appRequestDAO.setRequestType(requestTypesEnum);
            ObjectMapper mapper = new ObjectMapper();
            String json = mapper.writeValueAsString(appRequestDAO);
            // The complete JSON body is logged at INFO on every request.
            logger.info("json = " + json);


            post.setEntity(new StringEntity(json));
            ResponseHandler<String> responseHandler = new ResponseHandler<String>() {

                public String handleResponse(
                        final HttpResponse response) throws ClientProtocolException, IOException {
                    int status = response.getStatusLine().getStatusCode();
                    // A status of 200 to 299 returns the body as a string, or null when there is
                    // no entity, in which case nothing is opened; any other status is logged and
                    // thrown as ClientProtocolException, which the outer catch logs.
                    if (status >= 200 && status < 300) {
                        HttpEntity entity = response.getEntity();
                        return entity != null ? EntityUtils.toString(entity) : null;
                    } else {
                        logger.log(Level.INFO, "Error while sending app request. status: " + status);
                        throw new ClientProtocolException("Unexpected response status: " + status);
                    }
                }
            };
            // The body is used as the URL exactly as received; text that is not a valid URL ends
            // as a MalformedURLException logged in openURL.
            final String callURL = httpclient.execute(post, responseHandler);
            if (callURL != null) {
                openURL(callURL);
            }
        } catch (Exception e) {
            // Every failure, including JSON serialisation and I/O errors, is logged at INFO with
            // an empty message and otherwise ignored.
            logger.log(Level.INFO, "", e);
        }
    }

    private void openURL(final String callURL) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    Native_HC.openURLInBrowser(new URL(callURL));
                } catch (MalformedURLException e) {
                    logger.log(Level.WARNING, "", e);
                }

            }
        };
        UMSwingUtilities.invokeLater(task);
    }
}
