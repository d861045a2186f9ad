/*
 * Advertises the remote control server over multicast DNS through JmDNS, as one lazily created
 * instance. start creates a JmDNS responder, builds a SERVICE_TYPE entry named after the
 * configured remote control name on RemoteControlServer.port with id, name and version text
 * properties, and registers it. A JmmDNS topology listener registers or unregisters that same
 * entry as network addresses appear and vanish. stop closes both responders, and start installs a
 * shutdown hook that calls stop when the JVM exits.
 */
package com.solvato.zeroconf;

import com.solvato.preferences.AppVersionInfo;
import com.solvato.preferences.SystemPreferences;
import com.solvato.remote.RemoteControlServer;

import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jmdns.JmDNS;
import javax.jmdns.NetworkTopologyEvent;
import javax.jmdns.NetworkTopologyListener;
import javax.jmdns.ServiceInfo;
import javax.jmdns.impl.JmmDNSImpl;

public class ZeroConfService {

	public static String SERVICE_TYPE = "_solvato-remotecontrol._tcp.local.";
	public static String HOST_NAME = "SolvaTo";
	public static String SERVICE_DISPLAY_NAME = "SolvaTo RemoteControl";

	private JmDNS jmDNS;
	private Logger logger = Logger.getLogger(getClass().getName());
	private ServiceInfo serviceInfo;
	private String remoteControlName;
	private JmmDNSImpl multiDNS;

	/**
	 * The constructor is private, so instances come from getInstance.
	 */
	private ZeroConfService() {
	}

	public void start() {
		logger.info("Starting ZeroConfig service...");
		try {
			jmDNS = JmDNS.create(HOST_NAME);
			remoteControlName = SystemPreferences.getInstance().getRemoteControlName();
			serviceInfo = ServiceInfo.create(SERVICE_TYPE, remoteControlName, RemoteControlServer.port, SERVICE_DISPLAY_NAME);
			HashMap<String, String> props = new HashMap<String, String>();
			// The id is the current epoch milliseconds, a dash and a number from 0 to 99, for
			// example "<millis>-42": Math.random()*10000 stays below 10000, and % 100 keeps the
			// result under 100.
			props.put("id", "" + System.currentTimeMillis() + "-" + ((int) (Math.random() * 10000 % 100)));
			props.put("name", remoteControlName);
			// get installed solvato version
			props.put("version", AppVersionInfo.getInstance().getDisplayVersion());
			serviceInfo.setText(props);

			// Listen for changes of the network topology
			multiDNS = new JmmDNSImpl();
			multiDNS.addNetworkTopologyListener(new NetworkTopologyListener() {

				@Override
				public void inetAddressAdded(NetworkTopologyEvent networkTopologyEvent) {
					logger.info("inetAddressAdded = " + networkTopologyEvent);

					try {
						// Each new address gets the same serviceInfo registered on that address's
						// own JmDNS; an IOException is logged, not rethrown.
						networkTopologyEvent.getDNS().registerService(serviceInfo);
					} catch (IOException e) {
						logger.log(Level.WARNING, "", e);
					}
				}

				@Override
				public void inetAddressRemoved(NetworkTopologyEvent networkTopologyEvent) {
					logger.info("inetAddressRemoved = " + networkTopologyEvent);
					networkTopologyEvent.getDNS().unregisterService(serviceInfo);
				}

			});
			// Register a service
			jmDNS.registerService(serviceInfo);
			logger.info("ZeroConf service started.");

		} catch (IOException e1) {
			logger.log(Level.WARNING, "", e1);
		}
		// The hook is added even when startup threw, and once for each start call, so calling
		// start twice adds two hooks.
		Thread shutdownHook = new Thread(new Runnable() {

			@Override
			public void run() {
				ZeroConfService.this.stop();
			}

		});
		Runtime.getRuntime().addShutdownHook(shutdownHook);
	}

	public void stop() {
		logger.info("Stopping ZeroConfig service...");
		try {
			// Each block sets its field to null when done, so a second stop only logs.
			if (jmDNS != null) {
				if (serviceInfo != null) {
					jmDNS.unregisterAllServices();
				}
				try {
					jmDNS.close();
				} catch (Exception e) {
					logger.log(Level.WARNING, "", e);
				}
				jmDNS = null;
				logger.info("ZeroConf service stopped");
			}
			if (multiDNS != null) {
				if (serviceInfo != null) {
					multiDNS.unregisterAllServices();
				}
				try {
					multiDNS.close();
				} catch (Exception e) {
					logger.log(Level.WARNING, "", e);
				}
				multiDNS = null;
				logger.info("ZeroConf service stopped");
			}

		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	public static ZeroConfService instance;

	public static ZeroConfService getInstance() {
		// Created on first use; the instance field is public and static, so it can also be read or
		// replaced directly.
		if (instance == null) {
			instance = new ZeroConfService();
		}
		return instance;
	}
}
