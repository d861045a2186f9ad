/*
 * Names a file to fetch and the folder, below the program directory, that it is saved into.
 */
package com.solvato.webdownloader;

public final class PluginFile
{
   public String url;
   public String folder;
   
   public PluginFile(String url, String folder)
   {
      this.url = url;
      this.folder = folder;
   }
}
