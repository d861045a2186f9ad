/*
 * Lazily created singleton that holds the ZeroConf service constants for ShareBox, together with
 * shared, publicly writable fields for the JmDNS instance, its ServiceInfo and the host name.
 */
package com.solvato.sharebox;

import java.util.logging.Logger;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public final class ShareBoxService {
    /**
     * DNS-SD service type in the form _name._tcp.local.
     */
    public static String SERVICE_TYPE = "_sharebox3._tcp.local.";
    public static String SERVICE_NAME = "ShareBox";
    public static String SERVICE_DESCRIPTION = "ShareBox file transfer service";

    private static ShareBoxService instance;

    public Logger logger = Logger.getLogger(getClass().getName());

    public JmDNS jmDNS;
    public ServiceInfo serviceInfo;
    public String hostName;

    private ShareBoxService() {
    }

    public static ShareBoxService getInstance() {
        if (instance == null) {
            instance = new ShareBoxService();
        }
        return instance;
    }
}
