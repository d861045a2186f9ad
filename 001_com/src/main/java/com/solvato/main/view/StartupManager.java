/*
 * Fetches an announcement address from a remote service and opens it in the system browser.
 * showAnnouncementsThreaded starts a worker thread only when the main GUI reports an internet
 * connection, and that thread runs showAnnouncements. showAnnouncements serializes a LogRequest,
 * carrying a fresh log item and the given request type, to JSON and POSTs it from the common
 * fork-join pool through a CompletableFuture. A 2xx response body is taken as a URL and handed by
 * openURL to the native browser launcher through UMSwingUtilities.invokeLater. A failure at any
 * step is logged and ends the attempt without opening anything.
 */
package com.solvato.main.view;

import com.bley.nativeX.Native_HC;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.solvato.main.debug.UMSolvaToAppLogItem;
import com.solvato.util.UMS;
import com.solvato.util.UMSwingUtilities;
import com.solvato.webapp.ultramixerapp.core.rest.LogRequest;
import com.solvato.webapp.ultramixerapp.core.rest.RequestType;

import java.awt.Window;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class StartupManager{
    
    /**
     * Kept in encoded form: showAnnouncements passes it through UMS.getInstance().decrypt to get
     * the POST target, so any change here must stay in the form that decrypt accepts.
     */
    private static String url  = "Ql63UnguOJndrOK3YFNb1IlYIVuRyZogwOyGvW1TBI0vjO1iiW3Sgsx/+3fVm6bY/gzrtKGDQ9h5pXXhntmQS96kHLMDlziM";
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and every caller
     * shares this one instance.
     */
    private static StartupManager ourInstance = new StartupManager();
    private Window parentWindow;
    
    private Logger logger = Logger.getLogger(this.getClass().getName());
    
    public static StartupManager getInstance()
    {
        return ourInstance;
    }

    private StartupManager()
    {
     
    }

    /**
     * Returns at once. When the connectivity check fails, the thread is built but never started,
     * so no request is sent and nothing is logged.
     */
    public void showAnnouncementsThreaded(final RequestType requestTypesEnum, final Window parentWindow)
    {
        Thread t = new Thread()
        {
            public void run()
            {
                showAnnouncements(requestTypesEnum, parentWindow);
            }
        };
        
        if(SolvaTo_GUI.getInstance().HasInternetConnection())
        {
            t.start();
        }
            

    }
    public void showAnnouncements(RequestType requestTypesEnum, Window parentWindow)
    {
        this.parentWindow = parentWindow;
        try
        {

            // Decryption runs on every call. If it or the JSON step below throws, the outer catch
            // logs at INFO and no request is made.
            final HttpPost post = new HttpPost(UMS.getInstance().decrypt(url));
            post.setHeader("Content-Type", "application/json");
            
            LogRequest appRequestDAO = new LogRequest();
            UMSolvaToAppLogItem log = new UMSolvaToAppLogItem();

            appRequestDAO.setLogItem(log);
            appRequestDAO.setRequestType(requestTypesEnum);

            ObjectMapper mapper = new ObjectMapper();

            // Field visibility ANY lets Jackson read fields directly, including private ones
            // without getters, so the JSON follows the fields of LogRequest and the log item
            // rather than their accessors.
            mapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
            String json = mapper.writeValueAsString(appRequestDAO);

            StringEntity input = new StringEntity(json);
            post.setEntity(input);

            ResponseHandler<String> responseHandler = new ResponseHandler<String>() {

        	    @Override
        	    public String handleResponse(
        	            final HttpResponse response) throws ClientProtocolException, IOException {
        	        // Only a 2xx status counts as success. A 2xx with no entity yields null, which
        	        // the completion step treats like a failure and opens nothing. Any other
        	        // status is logged and thrown as ClientProtocolException, an IOException that
        	        // the supplier below catches.
        	        int status = response.getStatusLine().getStatusCode();
        	        if (status >= 200 && status < 300) {
        	            HttpEntity entity = response.getEntity();
        	            return entity != null ? EntityUtils.toString(entity) : null;
        	        } else {
        	        	logger.log(Level.INFO,"Error while sending app request. status: " + status);
        	            throw new ClientProtocolException("Unexpected response status: " + status);
        	        }
        	    }
        	};

            // supplyAsync without an executor runs on the common ForkJoinPool, so this method
            // returns before the request finishes. The surrounding try/catch covers only the setup
            // above, not the network work.
            CompletableFuture<String> myfut = CompletableFuture.supplyAsync(new Supplier<String>()
            {
                @Override
                public String get()
                {
                    String callURL = null;

                    try
                    {
                    	
                        CloseableHttpClient httpclient = HttpClients.createDefault();
                    	
                        callURL = httpclient.execute(post, responseHandler);
                           
                    }
                    catch(IOException e)
                    {
                    	// Reached both on connection errors and on the non-2xx exception from the
                    	// handler. callURL stays null, so the completion step does nothing.
                    	logger.log(Level.WARNING,"no connection to the Service : https://vendor.example:8081/DeckApp/rest/apprequest/announcements");
                    }

                    return callURL;
                }
            });

            // Runs on a pool thread after the future completes. The Throwable argument is not
            // consulted: an exceptional completion arrives with a null result and is ignored.
            myfut.whenCompleteAsync(new BiConsumer<String, Throwable>()
            {
                @Override
                public void accept(String callURL, Throwable throwable)
                {
                    if(callURL != null)
                    {
                        try
                        {
                            // The response body is used unchanged as the address. A malformed one
                            // is caught inside openURL's task, not by this catch.
                            openURL(callURL);
                        }
                        catch(Exception e)
                        {
                            logger.log(Level.WARNING,"no connection to the Service : https://vendor.example:8081/DeckApp/rest/apprequest/announcements");
                            
                            return;
                        }
                    }
                }
            });

        }
        catch(Exception e)
        {
            logger.log(Level.INFO, "", e);
        }
    }

    /**
     * The URL is built inside the task, so a malformed string is only logged when
     * UMSwingUtilities.invokeLater runs the task; it is never reported back to showAnnouncements.
     */
    private void openURL(final String callURL)
    {
        Runnable task = new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Native_HC.openURLInBrowser(new URL(callURL));
                }
                catch(MalformedURLException e)
                {
                    logger.log(Level.WARNING, "",e);
                }
            }
        };
        
        UMSwingUtilities.invokeLater(task);
    }

}
