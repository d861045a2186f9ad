/*
 * Advertises the ShareBox TCP port on the local network through JmDNS multicast DNS. A lazily
 * created single instance is reached through getInstance; start creates the JmDNS responder and
 * registers one service, and stop unregisters that service and closes the responder, using the
 * jmDNS and serviceInfo fields that start left behind. The advertised name is picked once and kept
 * for later starts.
 */
package com.solvato.sharebox;

import com.solvato.sharebox.model.RemoteServer;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class ZeroConfService {
    private static String SERVICE_TYPE = "_sharebox3._tcp.local.";
    private static String SERVICE_NAME = "ShareBox";
    private static String SERVICE_DESCRIPTION = "ShareBox file transfer service";

    public static ZeroConfService INSTANCE;

    private Logger logger = Logger.getLogger(getClass().getName());
    private JmDNS jmDNS;
    private ServiceInfo serviceInfo;
    private String serviceName;

    private ZeroConfService() {
    }

    public void start(int port) {
        logger.info("Starting ShareBox ZeroConfig service...");
        try {
            jmDNS = JmDNS.create(SERVICE_NAME);
            // The name is chosen only on the first start and reused afterwards, preferring the
            // name held by RemoteServer and otherwise one built from the current millisecond
            // count, such as ShareBox- followed by that count.
            if (serviceName == null) {
                if (RemoteServer.getInstance().getServiceName() != null) {
                    serviceName = RemoteServer.getInstance().getServiceName();
                } else {
                    serviceName = SERVICE_NAME + "-" + System.currentTimeMillis();
                }
            }
            System.out.println("serviceType = " + SERVICE_TYPE);
            logger.info(String.format("Starting ShareBox service on port %d", port));

            serviceInfo = ServiceInfo.create(SERVICE_TYPE, serviceName, port, SERVICE_DESCRIPTION);
            jmDNS.registerService(serviceInfo);
            logger.info("ZeroConf service started.");
        }
        catch (IOException ex) {
            // On failure the error is only logged, so the service may stay unregistered while
            // start returns normally.
            logger.log(Level.WARNING, "", ex);
        }

    }

    public void stop() {
        logger.info("Stopping ZeroConfig service...");
        try {
            if (jmDNS != null) {
                if(serviceInfo != null) {
                    jmDNS.unregisterService(serviceInfo);
                }
                jmDNS.close();
                logger.info("ZeroConf service stopped");
            }
        }
        catch (IOException ex) {
            logger.log(Level.WARNING, "", ex);
        }
    }

    public static ZeroConfService getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new ZeroConfService();
        }
        return INSTANCE;
    }
}
