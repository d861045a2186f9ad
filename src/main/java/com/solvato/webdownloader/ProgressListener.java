/*
 * Callbacks that PluginDownloader makes during downloadAll; setProgress receives a percentage of
 * the current file.
 */
package com.solvato.webdownloader;

public interface ProgressListener
{
   public void setProgress(double pc);
   public void setFileName(String name);
   public void onFinished(boolean success);
   public void setIndeterminate();
}
