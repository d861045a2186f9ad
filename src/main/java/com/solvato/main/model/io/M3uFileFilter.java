/*
 * File chooser and java.io filter that accepts only files whose lower-cased extension is "m3u".
 * Directories are accepted or rejected by the constructor flag. The description is built once, at
 * construction.
 */
package com.solvato.main.model.io;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** Implementation to filter m3u playlist files.
 */
public final class M3uFileFilter extends FileFilter implements
      FileSelectionFilter {


   private String[] extensions = {"m3u"};
   private String description;
   private boolean acceptDirectories;


   public M3uFileFilter(boolean acceptDir) {

      acceptDirectories = acceptDir;
      description = buildDescription();
   }  // end constr()
   
   private String buildDescription() {
      
      String ret = "";
      for (int i = 0; i < extensions.length; i++) {
     
         ret = ret.concat("*." + extensions[i]);
         if (i+1 < extensions.length) {
            ret = ret.concat("; ");
         }
      }  // end for
      // This replaces the pattern built by the loop, so the description is always this fixed text.
      ret = "*.m3u (Winamp Playlist)";
      return ret;
   }  // end buildDescription()

   public final String getExtension() {
      return extensions[0];
   }  // end getExtension()
   
   public final String getDescription() {
      return this.description;
   }  // end getDescription()

   public final boolean accept(File f) {

      if (f.isDirectory()) {
         return acceptDirectories;
      }
      // getFileExtension lower-cases the suffix, so "LIST.M3U" matches. A name with no dot, only a
      // leading dot or a trailing dot gives null and is rejected.
      String ext = FileUtils.getFileExtension(f);
      if (ext != null) {
         for (int i = 0; i < extensions.length; i++) {
         
            if (ext.equals(extensions[i])) {
               return true;
            }
         }  // end for
      }  // end if
      return false;
   }  // end accept()

}  // end class
