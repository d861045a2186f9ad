/*
 * Starts the plugin downloader. main reads the product name and program directory from the
 * arguments, sets the system look and feel and opens the frame, which holds a PluginPanel. The
 * static fields must be set before the frame is built, since the panels and PluginDownloader read
 * them.
 */
package com.solvato.webdownloader;

import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.util.HC_OS;

import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * This application downloads the plugins needed for the application editions after installation.
 * Parameters for the automated download can be passed via args[]
 * args[0] = product name
 * args[1] = program directory the plugins are saved to
 *
 */
public class WebDownloaderGUI extends UMJFrame {

	/**
	 * Product name, depending on given command line argument
	 **/
	public static String appName = "SoundDeck";
	public static String programDir = ".";
	
	public static void main(String[] args) {
		
		// Both values are taken only when at least two arguments are given; with a single argument
		// the defaults stay.
		if (args.length > 1) {
			try {
				appName = args[0];
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				programDir = args[1];
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	

		
		// Use the default theme of the platform
		try {
			if (HC_OS.isMacOSX()) {
				UIManager.put("TitledBorder.border", UIManager.getBorder("TitledBorder.aquaVariant"));
			}
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		new WebDownloaderGUI();
	}

	/**
	 * The empty window to which panels are attached.
	 */
	public WebDownloaderGUI() {
		super();
		setSize(400, 300);
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		setAlwaysOnTop(true);
		final PluginPanel i2mf = new PluginPanel(this);
		add(i2mf);
		// Called after add because the default button is set on the root pane, which is reachable
		// only once the panel is inside this frame.
		i2mf.readState();

		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}
}
