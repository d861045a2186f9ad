/*
 * Displays a progress bar for the plugin download and receives progress callbacks from its own
 * PluginDownloader. The plugin list is fixed once per JVM by the static block, based on the
 * os.name property. startDownload hands that list to the downloader, and when it completes,
 * onFinished passes the outcome to the PluginPanel, which swaps this panel for a ResultPanel.
 * startDownload blocks until all files are done, so callers run it on a separate thread.
 */
package com.solvato.webdownloader;

import com.solvato.main.view.swingcomponents.UMBorderFactory;

import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import net.miginfocom.swing.MigLayout;

public final class PluginDownloadPanel extends JPanel implements ProgressListener
{
   private JProgressBar progressBar;
   private PluginPanel os;
   private PluginDownloader downloader;
   private static ArrayList<PluginFile> plugins = new ArrayList<PluginFile>();
   
   static
   {
      // Only the prefix of the lower-cased name is checked, so any Windows variant matches. An
      // unrecognised system leaves the list empty, and downloadAll then reports success without
      // fetching anything.
      String osname = System.getProperty("os.name").toLowerCase();
      if (osname.startsWith("win"))
      {
         plugins.add(new PluginFile("https://www.vendor.example/_releases/plugins/aac/codec_aac.dll","plugins"));
         plugins.add(new PluginFile("https://www.vendor.example/_releases/plugins/aac/codec_aac64.dll","plugins"));
         
      } else if (osname.startsWith("mac"))
      {
         plugins.add(new PluginFile("https://www.vendor.example/_releases/plugins/aac/codec_aac.dylib","plugins"));
         plugins.add(new PluginFile("https://www.vendor.example/_releases/plugins/aac/codec_aacintel.dylib","plugins"));
      } else if (osname.startsWith("linux"))
      {
         plugins.add(new PluginFile("https://www.vendor.example/_releases/plugins/aac/codec_aac.so","plugins"));
         plugins.add(new PluginFile("https://www.vendor.example/_releases/plugins/aac/codec_aac64.so","plugins"));
      }
   }

   /**
    * Panel that shows a progress bar while downloading plugins.
    * @param pluginPanel The panel that shows the result when the download has finished.
    */
   public PluginDownloadPanel(final PluginPanel pluginPanel)
   {
      this.os = pluginPanel;
      setLayout(new MigLayout("ins 0, flowy", "[fill,grow]", "[][]"));
      setBorder(UMBorderFactory.createTitledBorder(" ", this));

      
      add(new JLabel("<html><h1>Downloading Plugins...</h1></html>"), "");
      progressBar = new JProgressBar();
      progressBar.setStringPainted(true);
      add(this.progressBar, "");
      downloader = new PluginDownloader();
      downloader.addListener(this);
   }

   
   @Override
   public final void setProgress(double pc)
   {
      // The cast truncates fractions, so 37.9 shows as 37.
      this.progressBar.setValue((int) pc);
   }
   
   @Override
   public final void setFileName(String name)
   {
      // Each new file turns off the indeterminate mode that downloadAll sets at its start.
      this.progressBar.setIndeterminate(false);
      this.progressBar.setString("Downloading " + name + "...");
   }
   
   @Override
   public final void onFinished(boolean success)
   {
      // Forces the bar full even if the last reported percentage was lower.
      this.progressBar.setValue(100);
      this.os.showResult(success);
   }
   
   @Override
   public final void setIndeterminate()
   {
      this.progressBar.setIndeterminate(true);
   }
   
   public final void startDownload()
   {
      downloader.downloadAll(plugins);
   }
}
