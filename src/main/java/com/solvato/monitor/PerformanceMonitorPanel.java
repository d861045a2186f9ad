/*
 * Builds a tabbed panel whose process and USB tabs share one OSHI SystemInfo, and shows it in a
 * frame that is created on first use and reused by later calls to showWindow.
 */
package com.solvato.monitor;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

import oshi.SystemInfo;

/**
 * Debug window ("debug.show_performance_monitor"): the program's process figures and the USB
 * devices, each on a tab.
 */
public class PerformanceMonitorPanel extends JPanel {

	private JFrame frame;

	public PerformanceMonitorPanel() {
		super(new BorderLayout());
	}

	/**
	 * Builds the tabs; call before showWindow.
	 */
	public void init() {
		SystemInfo si = new SystemInfo();
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("Process", new ProcessStatsPanel(si));
		tabs.addTab("USB Devices", new UsbDevicesPanel(si));
		add(tabs, BorderLayout.CENTER);
	}

	public void showWindow() {
		// The frame is made only once; closing disposes it but the reference stays, so a later
		// showWindow makes the same frame visible again.
		if (frame == null) {
			frame = new JFrame("Performance Monitor");
			frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			frame.setContentPane(this);
			frame.setSize(new Dimension(500, 450));
			frame.setLocationRelativeTo(null);
		}
		frame.setVisible(true);
	}
}
