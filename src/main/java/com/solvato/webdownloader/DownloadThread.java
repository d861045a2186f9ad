/*
 * Named thread whose run calls startDownload on the progress panel; calling start rather than run
 * keeps that work off the caller's thread.
 */
package com.solvato.webdownloader;

/**
 * Downloads the plugins of the progress panel off the event thread.
 */
final class DownloadThread extends Thread
{
	private final DownloadProgressPanel progressPanel;

	DownloadThread(DownloadProgressPanel progressPanel)
	{
		super("Plugin download");
		this.progressPanel = progressPanel;
	}

	@Override
	public void run()
	{
		progressPanel.startDownload();
	}
}
