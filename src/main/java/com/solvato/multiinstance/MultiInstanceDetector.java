package com.solvato.multiinstance;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;
import javax.jmdns.ServiceTypeListener;

/**
 * This class allows to detect multiple running SolvaTo instances.
 */
public class MultiInstanceDetector implements ServiceListener, ServiceTypeListener {

    /**
     * The full service type name to listen for.
     */
    public static String SERVICE_TYPE = "_ummic._tcp.local.";

    public Logger logger = Logger.getLogger(getClass().getName());

    /**
     * The JmDNS instance.
     */
    public JmDNS jmdns;

    /**
     * The registered service's name.
     */
    public String serviceName;

    /**
     * The registered SolvaTo instance name
     */
    public String instanceName;

    /**
     * The "ServiceInfo" for the local service.
     */
    public ServiceInfo localServiceInfo;

    /**
     * The maximum number of remote instances, before an detection event will be triggered
     */
    private int remoteLimit;

    /**
     * The maximum number of local instances, before an detection event will be triggered
     */
    private int localLimit;

    /**
     * The number of remote instances counted during the last check
     */
    private int remoteCount = 1;

    /**
     * The number of local instances counted during the last check
     */
    private int localCount = 1;

    /**
     * The registered event listeners
     */
    public ArrayList<MultiInstanceListener> listeners;

    /**
     * jmdns and localServiceInfo are not set here; both must be assigned before the first
     * serviceResolved call, because every check lists services through jmdns.
     */
    public MultiInstanceDetector(String instanceName, int remoteLimit, int localLimit) {
        this.instanceName = instanceName;
        this.remoteLimit = remoteLimit;
        this.localLimit = localLimit;
    }

    @Override
    public void serviceAdded(ServiceEvent serviceEvent) {

        System.out.println("serviceAdded-serviceEvent = " + serviceEvent);
        System.out.println("serviceEvent.getInfo() = " + serviceEvent.getInfo());

        // check, if we found our own service
        boolean thisInstance = serviceEvent.getInfo().equals(localServiceInfo);

    }

    @Override
    public void serviceRemoved(ServiceEvent serviceEvent) {
        System.out.println("serviceRemoved-serviceEvent = " + serviceEvent);
    }

    /**
     * Each resolved service triggers a rescan of the whole service list, not just the new entry.
     * Listeners get the resolved service's text, which need not belong to the entry that crossed a
     * limit.
     */
    @Override
    public void serviceResolved(ServiceEvent serviceEvent) {

        System.out.println("serviceResolved-serviceEvent = " + serviceEvent);
        System.out.println("serviceEvent.getName() = " + serviceEvent.getName());

        // check the complete service list for other instances
        boolean multiInstanceDetected = isMultiInstanceDetected();

        if (multiInstanceDetected)
        {

            ServiceInfo newInfo = serviceEvent.getInfo();

            if (listeners != null && newInfo != null) {
                // notify the listeners about the detected instance
                String text = newInfo.getNiceTextString();
                {
                    for (MultiInstanceListener listener : listeners) {

                        listener.multiInstanceDetected(text);
                    }
                }
            }
        }
    }

    public void addListener(MultiInstanceListener listener) {
        if (listener == null) return;
        if (listeners == null) {
            listeners = new ArrayList<MultiInstanceListener>();
        }
        listeners.add(listener);
    }

    /**
     * Listens for services of the type and registers this instance with its name as text. On
     * failure jmdns or localServiceInfo may stay unset.
     */
    public void start() {
        try {
            jmdns = JmDNS.create("UMMIC");
            jmdns.addServiceListener(SERVICE_TYPE, this);
            serviceName = "UMMIC" + System.currentTimeMillis();
            localServiceInfo = ServiceInfo.create(SERVICE_TYPE, serviceName, 0, instanceName);
            jmdns.registerService(localServiceInfo);
        } catch (IOException ex) {
            logger.log(Level.WARNING, "", ex);
        }
    }

    public void serviceTypeAdded(ServiceEvent ev) {
        ;
    }

    public void subTypeForServiceTypeAdded(ServiceEvent ev) {
        ;
    }

    /**
     * Both counters start at 1 to count this instance itself. With a limit of 1, the first
     * matching peer makes the count 2, and 2 > 1 reports a detection. The scan returns at the
     * first limit crossed, so the counters may stop part-way through the list.
     */
    private boolean isMultiInstanceDetected() {
        // check, if there is any other service installed at all
        ServiceInfo[] allServices = jmdns.list(SERVICE_TYPE);
        // A null list means the type is unknown to jmdns, which counts as no other instances.
        if (allServices == null) {
            return false;  // no services found at all
        }
        // Reset on every check so the fields only hold the latest scan.
        remoteCount = 1;
        localCount = 1;
        for (ServiceInfo si : allServices) {

            // determine isLocal
            String localAddress = null;
            String remoteAddress = null;
            // An entry with no address leaves its address null, and it is then counted as remote.
            try {
                remoteAddress = si.getInetAddresses()[0].getHostAddress();
            } catch (Exception e) {
            }
            try {
                localAddress = localServiceInfo.getInetAddresses()[0].getHostAddress();
            } catch (Exception e) {
            }

            // Only entries other than our own service that carry the same instance name count as
            // further instances.
            boolean multiInstanceFound =
                    !si.equals(localServiceInfo) && si.getNiceTextString().equals(instanceName);

            if (multiInstanceFound) {
                // Same host address as the local service means the same machine; anything else,
                // including an unknown address, is remote.
                if (localAddress != null && remoteAddress != null && localAddress.equals(remoteAddress)) {
                    localCount++;
                    boolean detectedByLimit = localCount > localLimit;
                    if (detectedByLimit) {
                        logger.info(String.format("MIC: %d local instanced detected.", localCount));
                        return true;
                    }
                } else {
                    remoteCount++;
                    boolean detectedByLimit = remoteCount > remoteLimit;
                    if (detectedByLimit) {
                        logger.info(String.format("MIC: %d remote instanced detected.", remoteCount));
                        return true;
                    }
                }

            }
        }
        return false;
    }
}
