/*
 * Entry point and window of the plugin downloader. main may take the application name and program
 * directory from its first two arguments, sets the system look and feel, and opens the frame. The
 * constructor places a WebDownloaderPanel in the frame and then sizes, centres and shows it.
 */
package com.solvato.webdownloader;

import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.util.HC_OS;

import javax.swing.JFrame;
import javax.swing.UIManager;

public class WebDownloaderGUI extends UMJFrame
{
	public static String appName = "SoundDeck";
	public static String programDir = ".";

	public static void main(String[] args)
	{
		// Both values are read only when there are at least two arguments; a single argument is
		// ignored and the defaults stay.
		if (args.length > 1)
		{
			try
			{
				appName = args[0];
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				programDir = args[1];
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		try
		{
			if (HC_OS.isMacOSX())
			{
				// Set before the look and feel changes, so titled borders use the Aqua variant on
				// macOS.
				UIManager.put("TitledBorder.border", UIManager.getBorder("TitledBorder.aquaVariant"));
			}
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		new WebDownloaderGUI();
	}


	public WebDownloaderGUI()
	{
		super();
		setSize(400, 300);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setAlwaysOnTop(true);
		WebDownloaderPanel solvaToPanel = new WebDownloaderPanel(this);
		add(solvaToPanel);
		// Called after add so the panel already has a root pane when readState sets the default
		// button.
		solvaToPanel.infoPanel.readState();
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}

}
