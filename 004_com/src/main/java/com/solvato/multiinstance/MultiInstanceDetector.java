/*
 * Detects other running copies of this program over multicast DNS and tells registered listeners
 * when there are too many. start() opens a JmDNS instance, listens to one fixed service type and
 * advertises this process under that type, with its instance tag as the text. Each resolved
 * service then triggers a full scan of that type. The scan counts peers with the same tag as local
 * when their first address matches ours, and as remote otherwise. stop() withdraws the
 * advertisement and closes the connection.
 */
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

public class MultiInstanceDetector implements ServiceListener, ServiceTypeListener {

    private Logger logger = Logger.getLogger(this.getClass().getName());
    /**
     * Used for registering, browsing and listing, so every copy meets the others under this one
     * type.
     */
    private static String SERVICE_TYPE = "_ummic._tcp.local.";

    private int maxRemoteInstances;
    private int maxLocalInstances;
    private String instanceTag;

    private JmDNS jmdns;
    private ServiceInfo localServiceInfo;
    private String localServiceName;

    private ArrayList<MultiInstanceListener> listeners;

    /**
     * Both counters start at 1 to include this process, and each scan resets them.
     */
    private int remoteCount = 1;
    private int localCount = 1;

    /**
     * The limits are totals that include this process: with maxLocalInstances 1, a single other
     * copy on the same address already exceeds the limit.
     */
    public MultiInstanceDetector(String instanceTag, int maxRemoteInstances, int maxLocalInstances) {
        this.instanceTag = instanceTag;
        this.maxRemoteInstances = maxRemoteInstances;
        this.maxLocalInstances = maxLocalInstances;
    }

    public void serviceAdded(ServiceEvent serviceEvent) {
        System.out.println("serviceAdded-serviceEvent = " + serviceEvent);
        System.out.println("serviceEvent.getInfo() = " + serviceEvent.getInfo());

        ServiceInfo info = serviceEvent.getInfo();
        if (info.equals(this.localServiceInfo)) {
            return; // Ignore local services
        }

    }

    public void serviceRemoved(ServiceEvent serviceEvent) {
        System.out.println("serviceRemoved-serviceEvent = " + serviceEvent);
    }

    /**
     * Any resolution, not only one carrying our tag, starts a full rescan. Listeners get the text
     * of the service just resolved, which need not be the peer that pushed a count over its limit.
     */
    public void serviceResolved(ServiceEvent serviceEvent) {
        System.out.println("serviceResolved-serviceEvent = " + serviceEvent);
        System.out.println("serviceEvent.getName() = " + serviceEvent.getName());

        // check for multiinstance
        if (detectMultipleInstances()) {
            notifyListeners(serviceEvent.getInfo());
        }
    }

    public void serviceTypeAdded(ServiceEvent serviceEvent) {
    }

    public void subTypeForServiceTypeAdded(ServiceEvent serviceEvent) {
    }

    public void addListener(MultiInstanceListener mil) {
        if (mil == null) return;

        if (listeners == null) {
            listeners = new ArrayList<MultiInstanceListener>();
        }
        listeners.add(mil);
    }

    /**
     * Needs start() to have run first, because it uses jmdns directly. Returns true as soon as
     * either count exceeds its limit and stops scanning there. Example: with maxRemoteInstances 2
     * and two remote peers carrying our tag, remoteCount goes 1, 2, 3, so the second peer makes it
     * return true.
     */
    public boolean detectMultipleInstances() {
        boolean multipleInstances = false;

        // ask for other hosts with the same service type
        ServiceInfo[] serviceInfos = jmdns.list(SERVICE_TYPE);
        if (serviceInfos == null) {
            return false;
        }

        // reset counters
        this.remoteCount = 1;
        this.localCount = 1;
        for (ServiceInfo serviceInfo : serviceInfos) {
            String remoteHost = null;
            String localHost = null;
            // A missing or empty address list leaves the host null, and a null on either side
            // makes the peer count as remote.
            try {
                remoteHost = serviceInfo.getInetAddresses()[0].getHostAddress();
            } catch (Exception e) {
            }
            try {
                localHost = localServiceInfo.getInetAddresses()[0].getHostAddress();
            } catch (Exception e) {
            }

            if (isOtherInstance(serviceInfo)) {
                // Only the first address of each side is compared.
                if (localHost != null && remoteHost != null && localHost.equals(remoteHost)) {
                    // local instance
                    localCount++;
                    multipleInstances = (localCount > maxLocalInstances);
                    if (multipleInstances) {
                        logger.info(String.format("MIC: %d local instanced detected.", localCount));
                        break;
                    }
                } else {
                    // remote instance
                    remoteCount++;
                    multipleInstances = (remoteCount > maxRemoteInstances);
                    if (multipleInstances) {
                        logger.info(String.format("MIC: %d remote instanced detected.", remoteCount));
                        break;
                    }
                }
            }
        }
        return multipleInstances;
    }

    /**
     * Our own advertisement is excluded, and a peer counts only when its text exactly equals our
     * tag.
     */
    private boolean isOtherInstance(ServiceInfo serviceInfo) {
        String nsta = serviceInfo.getNiceTextString();
        return !serviceInfo.equals(localServiceInfo) && nsta.equals(instanceTag);
    }

    private void notifyListeners(ServiceInfo serviceInfo) {
        if (listeners == null || serviceInfo == null) return;
        String nsta = serviceInfo.getNiceTextString();
        for (MultiInstanceListener mil : listeners) {
            mil.multiInstanceDetected(nsta);
        }
    }

    /**
     * Returns true when there is no list to remove from, as well as when the listener was found
     * and removed.
     */
    public boolean removeListener(MultiInstanceListener mil) {
        return (mil == null || listeners == null) || listeners.remove(mil);
    }

    public void start() {
        try {
            // An IOException here is logged and not rethrown, so jmdns or localServiceInfo may
            // stay null.
            jmdns = JmDNS.create("UMMIC");
            // register to type service
            jmdns.addServiceListener(SERVICE_TYPE, this);
            // register own service with instance tag
            localServiceName = "UMMIC" + System.currentTimeMillis();
            // Port 0, with the instance tag as the text record that isOtherInstance matches on.
            localServiceInfo = ServiceInfo.create(
                    SERVICE_TYPE,
                    localServiceName,
                    0,
                    this.instanceTag
            );
            jmdns.registerService(localServiceInfo);
        } catch (IOException ex) {
            logger.log(Level.WARNING, "", ex);
        }
    }

    public void stop() {
        try {
            // close JmDNS
            if (jmdns != null) {
                // The service is unregistered before close(), while the connection is still open.
                if (localServiceInfo != null) {
                    // unregister local service
                    jmdns.unregisterService(localServiceInfo);
                }
                jmdns.close();
            }
        } catch (IOException ex) {
            logger.log(Level.WARNING, "", ex);
        }
    }
}
