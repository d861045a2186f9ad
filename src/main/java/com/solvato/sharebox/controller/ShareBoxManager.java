/*
 * Central singleton that runs the WebSocket server receiving uploads, advertises it through
 * ShareBoxZeroConfManager and passes events on to registered listeners. start scans for a free
 * port from 8029 upward and builds a WebSocketServer. That server gives each connection opened on
 * the ShareBox resource path its own ShareBoxWebSocketEndPoint and forwards the connection's
 * messages, errors and close to it. Endpoints call back through getInstance to fire events and
 * read the download directory. UI code answers upload requests through fireUploadRequestAnswered
 * and cancels through cancelDownload. The endpoint map is reached through synchronized helpers;
 * the listener list has no locking.
 */
package com.solvato.sharebox.controller;

import com.solvato.sharebox.ShareBoxZeroConfManager;
import com.solvato.sharebox.event.RequestForUploadEvent;
import com.solvato.sharebox.event.ShareBoxEvent;
import com.solvato.sharebox.event.ShareBoxEventListener;
import com.solvato.sharebox.event.ShareBoxStartedEvent;

import java.io.File;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class ShareBoxManager
{
    /**
     * Created eagerly with the class; the private constructor keeps it the only instance.
     */
    private static ShareBoxManager ourInstance = new ShareBoxManager();
    /**
     * Set only after the server started without throwing; it turns repeated start calls into
     * no-ops until stop.
     */
    private boolean isStarted = false;
    private Logger logger = Logger.getLogger(getClass().getName());
    private ArrayList<ShareBoxEventListener> shareBoxEventListeners;
    private ShareBoxZeroConfManager zm;

    /**
     * One endpoint per open connection on the ShareBox path, keyed by its WebSocket: added in
     * onOpen, removed in onClose.
     */
    private HashMap<WebSocket, ShareBoxWebSocketEndPoint> endPoints =
        new HashMap<WebSocket, ShareBoxWebSocketEndPoint>();
    /**
     * Absolute form of the working directory unless set; the endpoint writes finished uploads
     * here.
     */
    private File downloadDirectory = new File(".").getAbsoluteFile();
    /**
     * Also serves as the advertised zeroconf instance name.
     */
    private String shareBoxName = "ShareBox";
    /**
     * First port the scan tries; start overwrites it with the port actually chosen, so a restart
     * scans upward from there.
     */
    private int port = 8029;

    public String getShareBoxName()
    {
        return shareBoxName;
    }

    /**
     * The map key is the endpoint's current socket, so setCurrentWebSocket must run before this.
     */
    private synchronized void addEndPoint(ShareBoxWebSocketEndPoint theShareBoxWebSocketEndPoint)
    {
        endPoints.put(theShareBoxWebSocketEndPoint.getCurrentWebSocket(),
            theShareBoxWebSocketEndPoint);
    }

    private synchronized ShareBoxWebSocketEndPoint removeEndPoint(WebSocket theWebSocket)
    {
        return endPoints.remove(theWebSocket);
    }

    private synchronized ShareBoxWebSocketEndPoint getEndPoint(WebSocket theWebSocket)
    {
        return endPoints.get(theWebSocket);
    }

    public void setShareBoxName(String theShareBoxName)
    {
        shareBoxName = theShareBoxName;
    }

    public void setDownloadDirectory(File theDownloadDirectory)
    {
        downloadDirectory = theDownloadDirectory;
    }

    public File getDownloadDirectory()
    {
        return downloadDirectory;
    }

    private WebSocketServer server;

    public static ShareBoxManager getInstance()
    {
        return ourInstance;
    }

    private ShareBoxManager()
    {
    }

    /**
     * Listeners run one after another on the calling thread, which is the WebSocket callback's
     * thread for endpoint events; an exception from a listener reaches the caller and skips the
     * remaining listeners.
     */
    public void fireShareBoxEventOccurred(ShareBoxEvent theEvent)
    {
        if (shareBoxEventListeners == null)
        {
            return;
        }

        for (ShareBoxEventListener listener : shareBoxEventListeners)
        {
            listener.shareBoxEventOccurred(theEvent);
        }
    }

    public void addShareBoxEventListener(ShareBoxEventListener theListener)
    {
        if (shareBoxEventListeners == null)
        {
            shareBoxEventListeners = new ArrayList<ShareBoxEventListener>();
        }

        shareBoxEventListeners.add(theListener);
    }

    /**
     * Returns true when no listener was ever added, although nothing was removed; otherwise the
     * result of List.remove.
     */
    public boolean removeShareBoxEventListener(ShareBoxEventListener theListener)
    {
        if (shareBoxEventListeners == null)
        {
            return true;
        }

        return shareBoxEventListeners.remove(theListener);
    }

    /**
     * Requires a prior start, because zm and server are assigned only there; isStarted is cleared
     * even when stopping the server failed.
     */
    public void stop()
    {
        zm.stop();

        try
        {
            server.stop();
        }
        catch (IOException theE)
        {
            logger.log(Level.WARNING, "", theE);
        }
        catch (InterruptedException theE)
        {
            logger.log(Level.WARNING, "", theE);
        }

        logger.info("UMRemoteControl service stopped");

        isStarted = false;
    }

    /**
     * Tries port through port + 99 and returns the first free one, or null if all 100 are taken.
     * Example: from 8029 with 8029 busy and 8030 free, it returns 8030.
     */
    private Integer getAvailablePort()
    {
        for (int portToTry = port; portToTry < port + 100; portToTry++)
        {
            if (available(portToTry))
            {
                return portToTry;
            }
        }

        return null;
    }

    /**
     * Counts a port as free only if both a TCP ServerSocket and a UDP DatagramSocket can bind it.
     * The finally block closes both probe sockets on every path, so the port is released again
     * before the result is returned.
     */
    public static boolean available(int port)
    {

        ServerSocket ss = null;
        DatagramSocket ds = null;
        try
        {
            ss = new ServerSocket(port);
            ss.setReuseAddress(true);
            ds = new DatagramSocket(port);
            ds.setReuseAddress(true);
            return true;
        }
        catch (IOException e)
        {
        }
        finally
        {
            if (ds != null)
            {
                ds.close();
            }

            if (ss != null)
            {
                try
                {
                    ss.close();
                }
                catch (IOException e)
                {
                    /* should not be thrown */
                }
            }
        }

        return false;
    }

    public void start()
    {
        if (isStarted)
        {
            return;
        }

        // The Integer from the scan is unboxed here into the int field.
        port = getAvailablePort();

        server = new WebSocketServer(new InetSocketAddress(port))
        {
            // Connections on another resource path return here without an endpoint; their later
            // frames find no map entry and are dropped by the null checks below.
            public void onOpen(WebSocket theWebSocket,
                ClientHandshake theClientHandshake)
            {
                // get resource descriptor
                String resourceDescriptor =
                    theClientHandshake.getResourceDescriptor();

                if (!resourceDescriptor
                    .equals(ShareBoxWebSocketEndPoint.RESOURCE_ID))
                {
                    return;
                }

                // Reuses an endpoint already mapped to this socket, else creates one; the socket
                // is set before addEndPoint because the map key is read from it.
                ShareBoxWebSocketEndPoint shareBoxWebSocketEndPoint =
                    ShareBoxManager.this.getEndPoint(theWebSocket);
                if (shareBoxWebSocketEndPoint == null)
                {
                    shareBoxWebSocketEndPoint = new ShareBoxWebSocketEndPoint();
                }
                shareBoxWebSocketEndPoint.setCurrentWebSocket(theWebSocket);
                ShareBoxManager.this
                    .addEndPoint(shareBoxWebSocketEndPoint);
                shareBoxWebSocketEndPoint.onOpen(theWebSocket,
                    theClientHandshake);
            }

            // Removing the entry stops all further routing for this socket before cleanUp is
            // called.
            public void onClose(WebSocket theWebSocket, int theI, String theS,
                boolean theB)
            {
                ShareBoxWebSocketEndPoint shareBoxWebSocketEndPoint =
                    ShareBoxManager.this.removeEndPoint(theWebSocket);
                if (shareBoxWebSocketEndPoint != null)
                {
                    shareBoxWebSocketEndPoint.cleanUp();
                    shareBoxWebSocketEndPoint = null;
                }
            }

            // Text frames carry the JSON commands and binary frames carry file bytes; both go to
            // the connection's endpoint if it has one.
            public void onMessage(WebSocket theWebSocket, String theS)
            {
                ShareBoxWebSocketEndPoint shareBoxWebSocketEndPoint =
                    ShareBoxManager.this.getEndPoint(theWebSocket);
                if (shareBoxWebSocketEndPoint != null)
                {
                    shareBoxWebSocketEndPoint.onMessage(theWebSocket,
                        theS);
                }
            }

            public void onMessage(WebSocket theWebSocket,
                ByteBuffer theByteBuffer)
            {
                ShareBoxWebSocketEndPoint shareBoxWebSocketEndPoint =
                    ShareBoxManager.this.getEndPoint(theWebSocket);
                if (shareBoxWebSocketEndPoint != null)
                {
                    shareBoxWebSocketEndPoint.onMessage(theWebSocket,
                        theByteBuffer);
                }
            }

            public void onError(WebSocket theWebSocket, Exception theE)
            {
                ShareBoxWebSocketEndPoint shareBoxWebSocketEndPoint =
                    ShareBoxManager.this.getEndPoint(theWebSocket);
                if (shareBoxWebSocketEndPoint != null)
                {
                    shareBoxWebSocketEndPoint.onError(theWebSocket, theE);
                }
            }
        };

        try
        {
            // Listeners get ShareBoxStartedEvent before advertising begins; an exception anywhere
            // in this block is only logged, leaving isStarted as far as it was set.
            server.start();
            logger.info("WebSocket server started...");
            isStarted = true;

            fireShareBoxEventOccurred(new ShareBoxStartedEvent());
            zm = ShareBoxZeroConfManager.getInstance();
            zm.start(port);
        }
        catch (Exception theException)
        {
            logger.log(Level.WARNING, "", theException);
        }
    }

    /**
     * Passes the cancel to every endpoint that holds a request with this id; the endpoint then
     * drops whatever upload it is currently buffering.
     */
    public void cancelDownload(long theUploadItemId)
    {
        for (ShareBoxWebSocketEndPoint endPoint : endPoints.values())
        {
            if (endPoint.getUploadRequest(theUploadItemId) != null)
            {
                endPoint.cancelDownload(theUploadItemId);
            }
        }
    }

    /**
     * The event carries the endpoint that raised it; the answer code goes back to that endpoint,
     * which sends it to the client, and events without an endpoint are ignored.
     */
    public void fireUploadRequestAnswered(RequestForUploadEvent theRequestForUploadEventToAnswer, int theAnswerCode)
    {
        if (theRequestForUploadEventToAnswer.getShareBoxWebSocketEndPoint() != null)
        {
            theRequestForUploadEventToAnswer.getShareBoxWebSocketEndPoint().requestAnswered(theRequestForUploadEventToAnswer, theAnswerCode);
        }
    }
}
