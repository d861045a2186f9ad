/*
 * Fetches a list of plugin files from their URLs into folders below the program directory and
 * reports each step to registered ProgressListeners. downloadAll first puts the listeners into
 * indeterminate mode. It then downloads every file in order, sending a file-name notice and
 * repeated percentage updates for each, and finally calls onFinished once with the combined
 * result. The listener list is created lazily, so every notify path must check it for null.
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
   private ArrayList<ProgressListener> listeners;
   
   public final void addListener(ProgressListener listener)
   {
      // Null listeners are ignored rather than stored, so the notification loops never meet a null
      // entry.
      if (listener == null)
         return;
      if (listeners == null)
         listeners = new ArrayList<ProgressListener>();
      listeners.add(listener);
   }

   /**
    * Downloads the specified file into its folder below the program directory.
    * @param pluginFile to download
    * @return Returns true if download was successful.
    */
   private boolean downloadFile(PluginFile pluginFile) {
      boolean result = true;

      URL url = null;
      InputStream in = null;
      FileOutputStream fos = null;
      File destFile = null;
      try {
         url = new URL(pluginFile.url);
         // Only the last path segment of the URL is kept as the local file name, e.g.
         // .../aac/codec_aac.dll becomes codec_aac.dll.
         File item = new File(url.getFile());

         final String appDir = WebDownloaderGUI.programDir;
         System.out.println("programDir = " + appDir);
         destFile = new File(appDir + File.separator + pluginFile.folder + File.separator  + item.getName());
         System.out.println("destFile = " + destFile.getAbsolutePath());

         if (!destFile.getParentFile().exists())
         {
            destFile.getParentFile().mkdirs();
         }

         URLConnection urlConnection = url.openConnection();
         // A read that stalls fails with an IOException after ten seconds, which marks this file
         // as failed.
         urlConnection.setReadTimeout(10000);
         in = urlConnection.getInputStream();
         fos = new FileOutputStream(destFile);
         BufferedInputStream bin = new BufferedInputStream(in);
         int fileSize = urlConnection.getContentLength();

         byte[] data = new byte[256];
         int count = 0;
         int downloaded = 0;
         notifyFileStarted(url);
         while ((count = bin.read(data)) != -1) {
            fos.write(data, 0, count);
            downloaded += count;
            // Integer percentage of the content length: after 512 of 2048 bytes this reports 25.
            notifyProgress(downloaded * 100 / fileSize);
         }
      } catch (MalformedURLException e) {
         e.printStackTrace();
         result = false;
      } catch (IOException e) {
         e.printStackTrace();
         result = false;
      } finally {
         if (in != null) {
            try {
               in.close();
            } catch (IOException e) {
            }
         }
         if (fos != null) {
            try {
               fos.close();
            } catch (IOException e) {
            }
            // A partly written file is deleted on failure so that no incomplete plugin is left in
            // the folder.
            if (!result) {
               destFile.delete();
            }
         }
      }
      return result;
   }

   /**
    * Downloads all specified files
    * @param files the plugin files to download
    */
   public final void downloadAll(ArrayList<PluginFile> files)
   {
      boolean result = true;
      //If one fails, continue with the others.
      if (listeners != null)
      {
         for (ProgressListener l : listeners)
         {
            l.setIndeterminate();
         }
      }
      if (files != null)
      {
         for (PluginFile f : files)
         {
            // The compound &= evaluates downloadFile every time, so a failure does not stop later
            // files; true followed by false gives false.
            result &= downloadFile(f);
         }
      }
      if (listeners != null)
      {
         for (ProgressListener l : listeners)
         {
            l.onFinished(result);
         }
      }
   }
   
   private void notifyProgress(double pc)
   {
      if (listeners != null)
      {
         for (ProgressListener l : listeners)
         {
            l.setProgress(pc);
         }
      }
   }
   
   private void notifyFileStarted(URL url)
   {
      String name = new File(url.getFile()).getName();
      if (listeners != null)
      {
         for (ProgressListener l : listeners)
         {
            l.setFileName(name);
         }
      }
   }
}
