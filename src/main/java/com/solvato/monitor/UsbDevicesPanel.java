/*
 * Builds a panel that lists the USB devices reported by OSHI's hardware layer and rewrites that
 * list every five seconds from a Swing timer. The constructor fills the text once right away, so
 * the list shows before the first tick. Both the first fill and each refresh go through the same
 * static formatter.
 */
package com.solvato.monitor;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.Timer;
import javax.swing.text.DefaultCaret;

import oshi.SystemInfo;
import oshi.hardware.HardwareAbstractionLayer;
import oshi.hardware.UsbDevice;

/**
 * @description UsbDevicesPanel creates a small panel with a text area row which refreshes every 5 seconds
 *              		to display current USB devices attached to this computer.
 * 
 */
public final class UsbDevicesPanel extends BasePanel {
	private static final long serialVersionUID = 1L;
	
	public UsbDevicesPanel(SystemInfo si) {
		final HardwareAbstractionLayer hal = si.getHardware();
		final BasePanel tabPanel = this;
		tabPanel.add(new JLabel("USB Devices"), BorderLayout.NORTH);
	
		final JTextArea area = new JTextArea(60, 20);
		final JScrollPane scrollable = new JScrollPane(area);
		scrollable.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		final DefaultCaret caret = (DefaultCaret) area.getCaret();
		// With NEVER_UPDATE the caret does not follow document changes, so replacing the text does
		// not scroll the view.
		caret.setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
		area.setText(describeUsbDevices(hal));
		tabPanel.add(scrollable, BorderLayout.CENTER);

		/*
		 * Refresh by replacing text in the JTextArea.
		 */
		final Timer timer = new Timer(5000, event -> area.setText(describeUsbDevices(hal)));
    	// Swing timers fire on the event dispatch thread, so each setText runs there.
    	timer.start();
	}
	
	private static String describeUsbDevices(HardwareAbstractionLayer hal) {
		// Passing true asks OSHI for the device tree, so each top-level entry's text includes the
		// devices beneath it.
		final List<UsbDevice> usbDevices = hal.getUsbDevices(true);
		final StringBuilder sb = new StringBuilder();
		// The flag puts a newline only between entries: three devices give two newlines, and no
		// devices give an empty string.
		boolean first = true;
		for (final UsbDevice usbDevice : usbDevices) {
			if (!first) {
				sb.append('\n');
			} else {
				first = false;
			}
			sb.append(usbDevice);
		}
		return sb.toString();
	}

}
