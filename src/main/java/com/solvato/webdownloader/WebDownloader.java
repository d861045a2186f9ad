/*
 * Downloads a list of files one after another into folders under the program directory and reports
 * each stage to registered DownloadListener objects. The public download first calls
 * prepareDownload on every listener, then fetches each item in order, then calls downloadFinished
 * once with whether all items succeeded. Each file streams into a .part file next to its target
 * and is renamed into place only after the whole body has been read.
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

public final class WebDownloader {
    private ArrayList<DownloadListener> downloadListeners;

    public void addDownloadListener(DownloadListener downloadListener) {
        if(downloadListener == null)
            return;

        // The listener list is created lazily, so every notify loop checks it for null first; a
        // null listener is ignored.
        if(this.downloadListeners == null)
            this.downloadListeners = new ArrayList<DownloadListener>();

        this.downloadListeners.add(downloadListener);
    }

    private boolean download(DownloadItem downloadItem) {
        boolean wasSuccessful = true;
        InputStream in = null;
        URLConnection urlConnection;
        BufferedInputStream bufIn;
        FileOutputStream out = null;
        File tmpFile = null;
        byte[] buf = new byte[256];
        int size;
        int totalBytesRead = 0;
        URL url;

        try {
            url = new URL(downloadItem.url);
            File srcFile = new File(url.getFile());
            final String programDir = WebDownloaderGUI.programDir;
            System.out.println("programDir = " + programDir);
            // The target is programDir/localDir/ plus the last path segment of the URL, e.g.
            // .../aac/codec_aac.dll with localDir plugins gives programDir/plugins/codec_aac.dll.
            final File destFile = new File(programDir + File.separator + downloadItem.localDir + File.separator + srcFile.getName());
            System.out.println("destFile = " + destFile.getAbsolutePath());
            if(!destFile.getParentFile().exists())
                destFile.getParentFile().mkdirs();
            urlConnection = url.openConnection();
            // A read that stalls for longer than 10 seconds throws an IOException, and the item
            // counts as failed.
            urlConnection.setReadTimeout(10000);
            in = urlConnection.getInputStream();
            // Writing to a .part file keeps an unfinished download from replacing an existing
            // target file.
            tmpFile = new File(destFile.getPath() + ".part");
            out = new FileOutputStream(tmpFile);
            bufIn = new BufferedInputStream(in);

            int bytesTransferred = urlConnection.getContentLength();
            fireDownloadStarted(url);

            while((size = bufIn.read(buf)) != -1) {
                out.write(buf, 0, size);
                totalBytesRead += size;
                // The percentage uses integer division and is truncated: 300 of 1024 bytes gives
                // 30000 / 1024 = 29.
                double progress = totalBytesRead * 100 / bytesTransferred;
                fireProgressChanged(progress);
            }
            // The stream is closed before the rename so all bytes are written and the file is no
            // longer held open; the second close in finally does no harm.
            out.close();
            // Any older target is removed first, and a failed rename becomes an IOException so
            // that the .part file is deleted in finally.
            destFile.delete();
            if(!tmpFile.renameTo(destFile))
                throw new IOException("Could not rename " + tmpFile.getAbsolutePath());
        } catch (MalformedURLException e) {
            e.printStackTrace();
            wasSuccessful = false;
        } catch (IOException e) {
            e.printStackTrace();
            wasSuccessful = false;
        } finally {
            if(in != null)
                try {
                    in.close();
                } catch (IOException ignored) {
                }

            if(out != null)
                try {
                    out.close();
                } catch (IOException ignored) {
                }

            // Only a failed attempt removes the .part file; after a success it has already been
            // renamed.
            if(!wasSuccessful && tmpFile != null)
                tmpFile.delete();
        }

        return wasSuccessful;
    }

    public void download(ArrayList<DownloadItem> downloadItems) {
        boolean wasSuccessful = true;

        if(downloadListeners != null) {
            for(DownloadListener dlListener : downloadListeners)
                dlListener.prepareDownload();
        }

        if(downloadItems != null) {
            for(DownloadItem item : downloadItems) {
                // The non-short-circuit &= still tries every item after a failure; the result
                // stays true only if all succeed, and an empty list counts as success.
                wasSuccessful &= download(item);
            }
        }

        if(downloadListeners != null) {
            for(DownloadListener dlListener : downloadListeners)
                dlListener.downloadFinished(wasSuccessful);
        }
    }

    private void fireProgressChanged(double percent) {
        if(downloadListeners != null) {
            for(DownloadListener dlListener : downloadListeners)
                dlListener.progressChanged(percent);
        }
    }

    private void fireDownloadStarted(URL url) {
        File file = new File(url.getFile());

        if(downloadListeners != null) {
            for(DownloadListener dlListener : downloadListeners)
                dlListener.downloadStarted(file.getName());
        }
    }
}
