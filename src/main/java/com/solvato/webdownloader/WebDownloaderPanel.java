/*
 * Downloader content panel that starts with an InfoPanel in a single growing MigLayout cell and
 * swaps it for a SummaryPanel on request.
 */
package com.solvato.webdownloader;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public final class WebDownloaderPanel extends JPanel
{
	InfoPanel infoPanel;
	WebDownloaderGUI webDownloaderGUI;

	public WebDownloaderPanel(WebDownloaderGUI webDownloaderGUI)
	{
		this.webDownloaderGUI = webDownloaderGUI;
		WebDownloaderPanel panel = this;
		// Insets are top 0, left 15, bottom 55 and right 15, with a width of at most 400.
		panel.setLayout(new MigLayout("ins 0 15 55 15, wmax 400", "[fill,grow]", "[fill,grow]"));
		panel.infoPanel = new InfoPanel(panel);
		panel.add(panel.infoPanel, "grow");
		panel.revalidate();
	}

	public void showSummaryPanel(boolean wasSuccessful)
	{
		// revalidate and repaint are needed after removeAll, so the new child is laid out and the
		// old one disappears.
		removeAll();
		add(new SummaryPanel(this, wasSuccessful), "grow");
		revalidate();
		repaint();
	}
}
