/*
 * Advertises the running ShareBox server on the local network over multicast DNS through JmDNS, so
 * clients can find its port. One lazily created instance keeps the JmDNS handle and the registered
 * ServiceInfo between start and stop. ShareBoxManager.start calls start with the port its
 * WebSocket server bound to. start creates a JmDNS instance, picks the advertised name and
 * registers the service, and stop unregisters it and closes JmDNS.
 */
package com.solvato.sharebox;

import com.solvato.sharebox.controller.ShareBoxManager;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class ShareBoxZeroConfManager
{
    private Logger logger = Logger.getLogger(getClass().getName());
    /**
     * Fixed DNS-SD type under which the service is registered; clients browse for this exact type.
     */
    private static String serviceType = "_sharebox3._tcp.local.";
    private static String serviceName = "ShareBox";
    private static String serviceDescription =
        "ShareBox file transfer service";
    private JmDNS jmdns;
    private String name;
    private ServiceInfo serviceInfo;

    private ShareBoxZeroConfManager()
    {
    }

    public void start(int theServerPort)
    {
        logger.info("Starting ShareBox ZeroConfig service...");

        try
        {
            jmdns = JmDNS.create(serviceName);

            // The name is chosen only on the first start and kept for later starts: it takes the
            // manager's ShareBox name, or "ShareBox-" plus the current millisecond time when that
            // name is null.
            if (name == null)
            {
                if (ShareBoxManager.getInstance().getShareBoxName() != null)
                {
                    name = ShareBoxManager.getInstance().getShareBoxName();
                }
                else
                {
                    name = serviceName + "-" + System.currentTimeMillis();
                }
            }

            System.out.println("serviceType = " + serviceType);
            logger.info(String.format("Starting ShareBox service on port %d",
                theServerPort));

            // The description string is passed as the service's text record alongside type,
            // instance name and port.
            serviceInfo = ServiceInfo.create(serviceType, name, theServerPort,
                serviceDescription);
            jmdns.registerService(serviceInfo);
            logger.info("ZeroConf service started.");
        }
        catch (IOException theE)
        {
            logger.log(Level.WARNING, "", theE);
        }
    }

    public void stop()
    {
        logger.info("Stopping ZeroConfig service...");

        try
        {
            // With no prior start nothing happens; the fields are not cleared, so a later start
            // replaces them with a fresh JmDNS and ServiceInfo.
            if (jmdns != null)
            {
                if (serviceInfo != null)
                {
                    jmdns.unregisterService(serviceInfo);
                }
                jmdns.close();
                logger.info("ZeroConf service stopped");
            }
        }
        catch (IOException theE)
        {
            logger.log(Level.WARNING, "", theE);
        }
    }

    public static ShareBoxZeroConfManager instance;

    /**
     * Creates the instance on first use; later calls return the same object that the public field
     * holds.
     */
    public static ShareBoxZeroConfManager getInstance()
    {
        if (instance == null)
        {
            instance = new ShareBoxZeroConfManager();
        }

        return instance;
    }
}
