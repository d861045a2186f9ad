/*
 * First screen of the plugin downloader: it explains why the AAC/M4A plugin is needed and offers
 * Download or Cancel. Download replaces the contents of the shared WebDownloaderPanel with a
 * DownloadProgressPanel and starts the transfer on a DownloadThread. Cancel ends the program.
 * readState makes Download the Enter-key default once the panel sits in a window.
 */
package com.solvato.webdownloader;

import com.solvato.main.view.swingcomponents.UMBorderFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextPane;

import net.miginfocom.swing.MigLayout;

public final class InfoPanel extends JPanel
{
	private WebDownloaderPanel webDownloaderPanel;
	private JButton b_download;

	public InfoPanel(final WebDownloaderPanel webDownloaderPanel)
	{
		this.webDownloaderPanel = webDownloaderPanel;

		setLayout(new MigLayout("flowy, ins 0", "[fill,grow]", "[]20::[]"));
		setBorder(UMBorderFactory.createTitledBorder(" ", this));
		// The application name from WebDownloaderGUI fills both %s slots.
		String message = String.format("<html>" +
				" <style> h1{font-family:sans-serif;} div{font-family:sans-serif;}</style>" +
				"<h1>%s Plugins</h1>" +
				"<div>To play AAC/M4A-Files (e.g. from iTunes) %s needs the AAC/M4A-Plugin. <br><br>" +
				"Would you like to download it now? (needs internet connection)</div></html>", WebDownloaderGUI.appName, WebDownloaderGUI.appName);
		JTextPane messagePane = new JTextPane();
		messagePane.setOpaque(false);
		messagePane.setContentType("text/html");
		messagePane.setEditable(false);
		messagePane.setText(message);
		b_download = new JButton("Download Plugins");
		b_download.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent e)
			{
				// redraw plugin panel
				WebDownloaderPanel panel = webDownloaderPanel;
				panel.removeAll();
				DownloadProgressPanel progressPanel = new DownloadProgressPanel(panel);
				panel.add(progressPanel, "grow");
				// revalidate and repaint are needed after removeAll and add, so that Swing lays
				// out and draws the new child in place of this panel.
				panel.revalidate();
				panel.repaint();
				// start downloading in a separate thread
				DownloadThread downloadThread = new DownloadThread(progressPanel);
				downloadThread.start();
			}
		});

		JButton b_cancel = new JButton("Cancel");
		b_cancel.addActionListener(new ActionListener()
				{
					public final void actionPerformed(ActionEvent e)
					{
						// Exits the whole JVM, not just this window.
						System.exit(0);
					}
				}
		);

		JPanel p_buttons = new JPanel(new MigLayout("ins 0, center,fill", "push[]push", "[]"));
		p_buttons.setOpaque(false);

		p_buttons.add(b_download, "tag ok, cell 0 0");
		p_buttons.add(b_cancel, "tag chancel, cell 0 0");

		add(messagePane);
		add(p_buttons, "");
	}

	public final void readState()
	{
		// getRootPane is null until the panel is inside a window, so this must run after the frame
		// has added it.
		webDownloaderPanel.getRootPane().setDefaultButton(b_download);
	}
}
