/*
 * Final screen that tells the user whether the plugin download worked, with the application name
 * filled into the message, and offers a close button wired to CloseListener. The close button
 * becomes the default, so Enter dismisses the screen.
 */
package com.solvato.webdownloader;

import com.solvato.main.view.swingcomponents.UMBorderFactory;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public final class ResultPanel extends JPanel
{
	public ResultPanel(WebDownloaderPanel webDownloaderPanel, boolean result)
	{
		setLayout(new MigLayout("ins 0", "fill,grow", "[]20::[]"));
		setBorder(UMBorderFactory.createTitledBorder(" ", this));
		if (result)
		{
			String text = String.format("<html>" +
					"<h1>Plugin successfully downloaded.</h1> <br> Now you are ready to start %s.</html>", WebDownloaderGUI.appName);
			add(new JLabel(text), "cell 0 0");
		} else
		{
			String text = String.format("<html>" +
					"<h1>Failed downloading plugins.</h1>  The AAC/M4A plugin could not be downloaded because of an unspecified error (Do you have an internet connection?). Please go to www.downloads.example and download them manually.<br> Anyway you can start %s without having installed aac plugin.</html>", WebDownloaderGUI.appName);
			// The longer failure text gets a preferred height of 180 through the MigLayout
			// constraint.
			add(new JLabel(text), "cell 0 0, h :180:");
		}
		JButton closeButton = new JButton("close");
		closeButton.addActionListener(new CloseListener(webDownloaderPanel));
		add(closeButton, "cell 0 1, span 2 0, grow 0");
		webDownloaderPanel.getRootPane().setDefaultButton(closeButton);
	}
}
