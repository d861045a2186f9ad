/*
 * Lists attached USB devices through OSHI. getUsbDevices(true) returns device trees, so
 * collectDevices walks each tree depth first to reach nested devices. The lister is a lazily
 * created singleton, and each call queries the hardware again.
 */
package com.solvato.usb;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oshi.SystemInfo;
import oshi.hardware.UsbDevice;

/** Listet die angeschlossenen USB-Geraete (rekursiv) als Vendor/Product-ID-Strings ("VID_xxxx&PID_yyyy") auf. **/
public class UsbDeviceLister {
	private static final Logger logger = Logger.getLogger(UsbDeviceLister.class.getName());

	private static UsbDeviceLister instance;

	private UsbDeviceLister() {
		super();
	}

	public synchronized static UsbDeviceLister getInstance() {
		if (instance == null) {
			instance = new UsbDeviceLister();
		}
		return instance;
	}

	/** @return Vendor/Product-IDs der angeschlossenen USB-Geraete ("VID_xxxx&PID_yyyy"),
	 *          leeres Array wenn keine gefunden wurden oder die Geraete nicht aufgelistet werden konnten. **/
	public final String[] listUsbDevices() {
		List<String> result = new ArrayList<String>();
		// Catching Throwable also covers native load errors; a failure partway returns the entries
		// already collected instead of throwing.
		try {
			for (UsbDevice device : new SystemInfo().getHardware().getUsbDevices(true)) {
				collectDevices(device, result);
			}
		} catch (Throwable t) {
			logger.log(Level.FINE, "USB-Geraete konnten nicht aufgelistet werden", t);
		}
		return result.toArray(new String[0]);
	}
	
	private void collectDevices(UsbDevice device, List<String> out) {
		if (device == null) {
			return;
		}
		String vid = device.getVendorId();
		String pid = device.getProductId();
		// A device with a null or empty ID is not listed, but its children are still visited;
		// identical IDs on two devices appear twice.
		if (vid != null && !vid.isEmpty() && pid != null && !pid.isEmpty()) {
			out.add("VID_" + vid + "&PID_" + pid);
		}
		for (UsbDevice child : device.getConnectedDevices()) {
			collectDevices(child, out);
		}
	}
}
