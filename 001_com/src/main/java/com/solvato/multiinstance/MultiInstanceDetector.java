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
 * Advertises this instance as a JmDNS service and browses for others of the same type. A service
 * counts as another instance when its text equals instanceName. start() must run before
 * hasMultipleInstances(), which uses the JmDNS created there.
 */
public class MultiInstanceDetector implements ServiceListener,
		ServiceTypeListener {

	private static String serviceType = "_ummic._tcp.local.";
	private String instanceName;

	private ArrayList<MultiInstanceListener> listeners;
	private JmDNS jmdns;

	private int remoteLimit; // allow x remote instances
	private int localLimit; // allow y local instances
	private String localServiceName;
	private ServiceInfo localServiceInfo;

	private Logger logger;
	private int remoteCount;
	private int localCount;

	/**
	 * @param instanceName
	 * @param i_remoteLimit
	 * @param i_localLimit
	 */
	public MultiInstanceDetector(final String instanceName,
			final int i_remoteLimit, final int i_localLimit) {
		// Both counts start at 1 because this instance counts itself. So a localLimit of 1 means
		// one other local instance already exceeds it.
		this.remoteCount = 1;
		this.localCount = 1;
		this.logger = Logger.getLogger(this.getClass().getName());
		this.instanceName = instanceName;
		this.remoteLimit = i_remoteLimit;
		this.localLimit = i_localLimit;
	}

	/**
	 * A new service is found. The instance has been advertised but not yet
	 * resolved.
	 */
	public void serviceAdded(final ServiceEvent serviceEvent) {
		System.out.println("serviceAdded-serviceEvent = " + serviceEvent);
		System.out
				.println("serviceEvent.getInfo() = " + serviceEvent.getInfo());
		if (serviceEvent.getInfo().equals(localServiceInfo)) {
			// nothing to do for the own service
		}
	}

	/**
	 * XService removed.
	 */
	public void serviceRemoved(final ServiceEvent serviceEvent) {
		System.out.println("serviceRemoved-serviceEvent = " + serviceEvent);
	}

	/**
	 * A service has been resolved. Its details are now available in the
	 * ServiceInfo record.
	 */
	public void serviceResolved(final ServiceEvent serviceEvent) {
		System.out.println("serviceResolved-serviceEvent = " + serviceEvent);
		System.out.println("serviceEvent.getName() = " + serviceEvent.getName());
 		// All services are listed again on every resolution. Listeners get the resolved service,
 		// which need not be the one that crossed a limit.
 		if (this.hasMultipleInstances()) {
			this.notifyMultiInstanceDetected(serviceEvent.getInfo());
		}
	}

	/**
	 * A new service type was added.
	 */
	public void serviceTypeAdded(final ServiceEvent serviceEvent) {
	}

	/**
	 * A new service subtype was added.
	 */
	public void subTypeForServiceTypeAdded(final ServiceEvent serviceEvent) {
	}

	/**
	 * add a instance listener
	 * 
	 * @param multiInstanceListener
	 */
	public void addListener(
			final MultiInstanceListener multiInstanceListener) {
		if (multiInstanceListener == null) {
			return;
		}
		// The list is created lazily. Notify and remove treat a null list as empty.
		if (this.listeners == null) {
			this.listeners = new ArrayList<MultiInstanceListener>();
		}
		this.listeners.add(multiInstanceListener);
	}

	public boolean hasMultipleInstances() {
		boolean result = false;
		final ServiceInfo[] serviceInfos = this.jmdns.list(serviceType);
		if (serviceInfos == null) {
			return false;
		}
		// Reset on each call so the counts reflect only the current listing, plus this instance.
		this.remoteCount = 1;
		this.localCount = 1;
		for (final ServiceInfo serviceInfo : serviceInfos) {
			String serviceInetAdress = null;
			String localServiceInetAdress = null;
			// Any lookup failure, such as no addresses, is swallowed. A null address on either
			// side classifies the service as remote.
			try {
				serviceInetAdress = serviceInfo.getInetAddresses()[0]
						.getHostAddress();
			} catch (final Exception e) {
			}
			try {
				localServiceInetAdress = this.localServiceInfo
						.getInetAddresses()[0].getHostAddress();
			} catch (final Exception e) {
			}
			// Local means the first addresses match. Each kind is checked against its own limit.
			if (this.isOtherInstance(serviceInfo)) {
				// Ok, found a != SERVICE
				if (localServiceInetAdress != null && serviceInetAdress != null
						&& localServiceInetAdress.equals(serviceInetAdress)) {
					// Yes, a local instance
					// Check local limit
					this.localCount = this.localCount + 1; // MINE!
					// Returns at the first limit exceeded.
					result = this.localCount > this.localLimit;
					if (result) {
						this.logger.info(String.format(
								"MIC: %d local instanced detected.",
								this.localCount));
						return result;
					}
				} else {
					// Remote instance
					// Check remote limit
					this.remoteCount = this.remoteCount + 1; // MINE!
					result = this.remoteCount > this.remoteLimit;
					if (result) {
						this.logger.info(String.format(
								"MIC: %d remote instanced detected.",
								this.remoteCount));
						return result;
					}
				}
			}
		}
		// Reaching here means no limit was exceeded, so result is false.
		return result;
	}

	/**
	 * Another instance is a service other than our own registration that advertises the same
	 * instanceName as its text.
	 */
	private boolean isOtherInstance(final ServiceInfo serviceInfo) {
		final String niceTextString = serviceInfo.getNiceTextString();
		// This is a different INSTANCE of the same type
		return !serviceInfo.equals(this.localServiceInfo)
				&& niceTextString.equals(this.instanceName);
	}

	/**
	 * @param serviceInfo
	 */
	private void notifyMultiInstanceDetected(final ServiceInfo serviceInfo) {
		// Does nothing without listeners or without service info.
		if (this.listeners == null || serviceInfo == null) {
			return;
		}
		final String niceTextString = serviceInfo.getNiceTextString();
		// Yes, propagate event
		for (final MultiInstanceListener multiInstanceListener : this.listeners) {
			multiInstanceListener.multiInstanceDetected(niceTextString);
		}
	}

	/**
	 * remove a instance listener
	 * 
	 * @param multiInstanceListener
	 */
	public boolean removeListener(
			final MultiInstanceListener multiInstanceListener) {
		// Returns true when there is nothing to remove. Returns false only when the listener was
		// not registered.
		if (multiInstanceListener == null || this.listeners == null) {
			return true;
		}
		return this.listeners.remove(multiInstanceListener);
	}

	public void start() {
		try {
			// We are looking for ummic connector instances
			this.jmdns = JmDNS.create("UMMIC");
			// The listener is added before our own service is registered. That is why events for
			// our own service arrive and isOtherInstance must exclude it.
			this.jmdns.addServiceListener(serviceType, this);
	
			// The timestamp suffix keeps service names distinct; two instances started in the same
			// millisecond would share a name.
			this.localServiceName = "UMMIC" + System.currentTimeMillis();
			// Register a service
			this.localServiceInfo = ServiceInfo.create(serviceType,
					localServiceName, 0, this.instanceName);
			this.jmdns.registerService(this.localServiceInfo);
		} catch (final IOException e) {
			// Failures are only logged, so jmdns or localServiceInfo may stay null. stop()
			// tolerates both.
			this.logger.log(Level.WARNING, "", e);
		}
	}

	public void stop() {
		try {
			// These guards allow stop() without a successful start().
			if (this.jmdns != null) {
				if (this.localServiceInfo != null) {
					this.jmdns.unregisterService(this.localServiceInfo);
				}
				this.jmdns.close();
			}
		} catch (final IOException e) {
			this.logger.log(Level.WARNING, "", e);
		}
	}

}
