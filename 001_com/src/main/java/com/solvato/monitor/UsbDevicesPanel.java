/*
 * Shows a titled, scrollable text list of the USB devices reported by OSHI and refreshes it every
 * five seconds. The constructor takes the hardware layer from the SystemInfo and passes it to
 * buildUi. buildUi places the label and text area, fills the text once, and starts a Swing timer.
 * Each tick calls describeUsbDevices again and replaces the whole text.
 */
package com.solvato.monitor;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.Timer;
import javax.swing.text.DefaultCaret;

import oshi.SystemInfo;
import oshi.hardware.HardwareAbstractionLayer;
import oshi.hardware.UsbDevice;

public class UsbDevicesPanel extends InfoPanel {
    private static final long serialVersionUID = 1L;
    private static final String TITLE = "USB Devices";

    public UsbDevicesPanel(SystemInfo si) {
        super();
        HardwareAbstractionLayer hal = si.getHardware();
        buildUi(hal);
    }

    private void buildUi(HardwareAbstractionLayer hal) {
        JLabel usb = new JLabel(TITLE);
        this.add(usb, BorderLayout.NORTH);

        JTextArea usbArea = new JTextArea(60, 20);
        JScrollPane scrollV = new JScrollPane(usbArea);
        scrollV.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        // Keep the caret where it is when the text is replaced
        DefaultCaret caret = (DefaultCaret) usbArea.getCaret();
        caret.setUpdatePolicy(DefaultCaret.NEVER_UPDATE);

        usbArea.setText(describeUsbDevices(hal));
        this.add(scrollV, BorderLayout.CENTER);

        // Update every 5 seconds
        Timer timer = new Timer(5000, e -> usbArea.setText(describeUsbDevices(hal)));
        timer.start();
    }

    private static String describeUsbDevices(HardwareAbstractionLayer hal) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        // Passing true asks OSHI for the device tree. Each device's toString is joined with
        // newlines and has no trailing one, and no devices gives an empty string.
        for (UsbDevice usbDevice : hal.getUsbDevices(true)) {
            if (first) {
                first = false;
            } else {
                sb.append('\n');
            }
            sb.append(String.valueOf(usbDevice));
        }
        return sb.toString();
    }
}
