package com.solvato.main.model.io;

import com.solvato.model.PlayerManager;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** Implementation to filter by given extensions.
 * Note that in this implementation the description
 * strings contain the extensions itself to make a filedialog
 * not only show one extension (the first)
 * but all extensions that SolvaTo supports.
 */
public final class ExtensionFileFilter extends FileFilter implements
      java.io.FileFilter {


   private String[] extensions;
   private String description;
   private boolean acceptDirectories;


   /**
    * The extensions are the player names. They are compared as they are against lower-cased file
    * extensions, so they need to be lower case and without a dot.
    */
   public ExtensionFileFilter(boolean acceptDir) {

      acceptDirectories = acceptDir;
      this.extensions = PlayerManager.getSupportedFileTypes().toArray(new String[0]);
      description = buildDescription();
   }  // end constr()
   
   /**
    * For example, {"mp3","wav"} gives "*.mp3; *.wav". An empty array gives "".
    */
   private String buildDescription() {
      
      String ret = "";
      for (int i = 0; i < extensions.length; i++) {
     
         ret = ret.concat("*." + extensions[i]);
         if (i+1 < extensions.length) {
            ret = ret.concat("; ");
         }
      }  // end for
      return ret;
   }  // end buildDescription()

   public final String getDescription() {
      return this.description;
   }  // end getDescription()

   /**
    * Directories are decided only by the flag. A file without an extension is always rejected.
    */
   public final boolean accept(File f) {

      if (f.isDirectory()) {
         return acceptDirectories;
      }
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
