/*
 * Streams one plugin file from its URL into a subfolder of the program directory, telling any
 * registered listeners the file name and the percentage received. On any URL or I/O failure it
 * returns false and deletes the partly written file, so a failed download leaves no output file
 * behind.
 */
package com.solvato.webdownloader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public final class PluginDownloader
{
	private static final int BUFFER_SIZE = 256;
	ArrayList<ProgressListener> listeners;

	boolean downloadFile(PluginFile pluginFileEntry)
	{
		boolean ok = true;

		InputStream is = null;
		FileOutputStream fos = null;
		File destFile = null;
		byte buf[] = new byte[BUFFER_SIZE];
		try
		{
			URL url = new URL(pluginFileEntry.url);
			// Only the last path segment of the URL names the local file, for example
			// codec_aac.dll.
			File pluginFile = new File(url.getFile());

			String programDir = WebDownloaderGUI.programDir;
			System.out.println("programDir = " + programDir);
			destFile = new File(programDir + File.separator + pluginFileEntry.folder + File.separator + pluginFile.getName());
			System.out.println("destFile = " + destFile.getAbsolutePath());
			// Creates the plugin folder first, since FileOutputStream fails if the parent
			// directory is missing.
			if (!destFile.getParentFile().exists()) destFile.getParentFile().mkdirs();
			URLConnection conn = url.openConnection();
			// A read that waits more than ten seconds for data throws an IOException, which ends
			// this download as failed.
			conn.setReadTimeout(10000);
			is = conn.getInputStream();
			fos = new FileOutputStream(destFile);
			BufferedInputStream fin = new BufferedInputStream(is);
			int filesize = conn.getContentLength();
			int readbytes = 0;
			String imageName = new File(url.getFile()).getName();
			if (listeners != null)
			{
				for (ProgressListener listener : listeners)
				{
					listener.setFileName(imageName);
				}
			}
			int count = 0;
			while ((count = fin.read(buf)) != -1)
			{
				fos.write(buf, 0, count);
				readbytes += count;

				// Computed in int arithmetic before widening, so 512 of 2048 bytes gives 25.0.
				// getContentLength returns -1 when the server sends no length, which makes the
				// value negative.
				double percent = readbytes * 100 / filesize;

				if (listeners != null)
				{
					for (ProgressListener listener : listeners)
					{
						listener.setProgress(percent);
					}
				}
			}
		} catch (MalformedURLException e)
		{
			e.printStackTrace();
			ok = false;
		} catch (IOException e)
		{
			e.printStackTrace();
			ok = false;
		} finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				} catch (IOException ignored)
				{
				}
			}
			if (fos != null)
			{
				try
				{
					fos.close();
				} catch (IOException ignored)
				{
				}
				// Reached only when the output file was opened, so destFile is set; a failure
				// before that point leaves no file to remove.
				if (!ok) destFile.delete();
			}
		}
		return ok;
	}
}
