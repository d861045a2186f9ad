/*
 * Action listener that posts a WINDOW_CLOSING event to the downloader frame, so the frame's window
 * listeners and default close operation run just as they do for the title bar close button.
 */
package com.solvato.webdownloader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

/**
 * Closes the downloader window the way its own close button does.
 */
final class CloseListener implements ActionListener
{
	private final WebDownloaderPanel webDownloaderPanel;

	CloseListener(WebDownloaderPanel webDownloaderPanel)
	{
		this.webDownloaderPanel = webDownloaderPanel;
	}

	public void actionPerformed(ActionEvent e)
	{
		// The frame is read from the panel at click time.
		WebDownloaderGUI frame = webDownloaderPanel.webDownloaderGUI;
		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
	}
}
