/*
 * Shows progress while the AAC plugin files for the current operating system are fetched, then
 * swaps itself out for a result screen. The constructor registers this panel as a listener on its
 * own PluginDownloader. startDownload first puts every listener into indeterminate mode, then
 * downloads each file in turn, and finally reports the combined outcome through onFinished. In
 * between, the downloader feeds setFileName and setProgress. The file list is static and built
 * once per JVM.
 */
package com.solvato.webdownloader;

import com.solvato.main.view.swingcomponents.UMBorderFactory;

import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import net.miginfocom.swing.MigLayout;

public final class DownloadProgressPanel extends JPanel implements ProgressListener
{
	private JProgressBar progressBar;
	private WebDownloaderPanel webDownloaderPanel;
	private PluginDownloader downloader;
	private static ArrayList<PluginFile> pluginFiles = new ArrayList<PluginFile>();
	/**
	 * Base URL for every plugin file, taken from a system property with a built-in fallback so the
	 * source can change without a rebuild.
	 */
	private static final String server = System.getProperty("solvato.downloads.server", "https://www.downloads.example");

	static
	{
		// Picks the native library pair by os.name prefix. Any other system leaves the list empty,
		// so startDownload downloads nothing and reports success.
		String OS = System.getProperty("os.name").toLowerCase();
		if (OS.startsWith("win")) // windows
		{
			// native libraries (32 and 64 bit)
			pluginFiles.add(new PluginFile(server + "/_releases/plugins/aac/codec_aac.dll", "plugins"));
			pluginFiles.add(new PluginFile(server + "/_releases/plugins/aac/codec_aac64.dll", "plugins"));
		}else if(OS.startsWith("mac")){
			pluginFiles.add(new PluginFile(server + "/_releases/plugins/aac/codec_aac.dylib", "plugins"));
			pluginFiles.add(new PluginFile(server + "/_releases/plugins/aac/codec_aacintel.dylib", "plugins"));
		}else if(OS.startsWith("linux")){
			pluginFiles.add(new PluginFile(server + "/_releases/plugins/aac/codec_aac.so", "plugins"));
			pluginFiles.add(new PluginFile(server + "/_releases/plugins/aac/codec_aac64.so", "plugins"));
		}
	}


	public DownloadProgressPanel(WebDownloaderPanel webDownloaderPanel)
	{
		this.webDownloaderPanel = webDownloaderPanel;
		setLayout(new MigLayout("ins 0, flowy", "[fill,grow]", "[][]"));
		setBorder(UMBorderFactory.createTitledBorder(" ", this));
		add(new JLabel("<html><h1>Downloading Plugins...</h1></html>"), "");
		progressBar = new JProgressBar();
		progressBar.setStringPainted(true);
		add(progressBar, "");
		downloader = new PluginDownloader();
		// The downloader starts with no listener list, so one is created before this panel adds
		// itself.
		if (downloader.listeners == null)
		{
			downloader.listeners = new ArrayList<ProgressListener>();
		}
		downloader.listeners.add(this);
	}

	public final void setProgress(double value)
	{
		// The cast truncates, so 99.9 shows as 99 on the bar's 0 to 100 range.
		progressBar.setValue((int) value);
	}

	public final void setFileName(String fileName)
	{
		// Clears the indeterminate mode that startDownload set, once a file's transfer begins.
		progressBar.setIndeterminate(false);
		progressBar.setString("Downloading " + fileName + "...");
	}

	public final void onFinished(boolean result)
	{
		// Fills the bar even when a download failed, just before the panel is replaced.
		progressBar.setValue(100);
		webDownloaderPanel.removeAll();
		webDownloaderPanel.add(new ResultPanel(webDownloaderPanel, result), "grow");
		webDownloaderPanel.revalidate();
		webDownloaderPanel.repaint();
		webDownloaderPanel.webDownloaderGUI.packHeight();
	}

	public final void setIndeterminate()
	{
		progressBar.setIndeterminate(true);
	}

	public final void startDownload()
	{
		boolean result = true;
		if (downloader.listeners != null)
		{
			for (ProgressListener listener : downloader.listeners)
			{
				listener.setIndeterminate();
			}
		}
		if (pluginFiles != null)
		{
			for (PluginFile file : pluginFiles)
			{
				// &= does not short-circuit, so every file is still attempted after a failure, but
				// one false makes the overall result false.
				result &= downloader.downloadFile(file);
			}
		}
		if (downloader.listeners != null)
		{
			for (ProgressListener listener : downloader.listeners)
			{
				listener.onFinished(result);
			}
		}
	}
}
