package com.solvato.main.model.io;

import com.bley.java.io.FileOperations_HC;
import com.bley.java.net.BrowserControl;
import com.solvato.model.NamedEntry;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.filechooser.FileSystemView;

/** This class defines static methods to access common utilities
 * used for io opertations.
 */
public final class FileUtils {
   
   /** The logger */
   private static Logger logger = Logger.getLogger(
         FileUtils.class.getName());
   
   /** Use this method to get the file extension.
    * @param f the file whose extension should be determined
    * @return the extension of f
    */
   public static String getFileExtension(final File f) {
      
      String ext = null;
      final String s = f.getName();
      
      // i > 0 skips names like ".hidden", and the upper bound skips a trailing dot as in "name.".
      // For example, "Song.MP3" gives "mp3" and "a.tar.gz" gives "gz".
      final int i = s.lastIndexOf('.');
      if (i > 0 &&  i < s.length() - 1) {
         ext = s.substring(i+1).toLowerCase();
      }
      return ext;
      
   }  // end getFileExtension()

   /** Get a File object that represents a Resource in
    * a JAR file.
    * 
    * @param name the name of the Resource part of of the
    * named resource (e.g. /res/images/bla.gif) 
    * @return File object or null if no resource found by this name
    */
   public static File getResourceFile(final String name) {
      File ret = null;
      try {
         // A name starting with "/" resolves from the classpath root. Any other name resolves
         // relative to this package.
         final URL url = FileUtils.class.getResource(name);
         if (url != null) {
            // getFile keeps percent escapes such as "%20", so the path is decoded. URLDecoder also
            // turns "+" into a space.
            final String path = 
               URLDecoder.decode(url.getFile(), "UTF-8");
            ret = new File(path);
         }
      } catch (UnsupportedEncodingException ex) {
         // Every Java platform supports UTF-8, so this branch is not expected to run.
         logger.log(Level.WARNING, "", ex);
      }
      return ret;
   }  // end getResourceFile()
   
   /** Get the path to a Resource in
    * a JAR file.
    * 
    * @param name the name of the Resource part of of the
    * named resource (e.g. /res/images/bla.gif) 
    * @return the path or null if not found 
    */
   public static String getResourcePath(final String name) {
      // Returns null both when the resource is missing and when decoding fails.
      try {
         final URL url = FileUtils.class.getResource(name);
         if (url == null) {
            return null;
         }
         return URLDecoder.decode(url.getFile(), "UTF-8");
      } catch (UnsupportedEncodingException ex) {
         logger.log(Level.WARNING, "", ex);
      }
      return null;
   }  // end getResourcePath()
   
   /** Use this method to list all files that SolvaTo can handle inside
    * a directory.
    * 
    * @param dir the directory whose files should be listed
    * @param includeSubDirs if true, subdirectories are included in listing
    * @return ArrayList containing the files
    */
   public static ArrayList listFiles2(final File dir, 
                              final boolean includeSubDirs) {
      
      // Passing true lets directories through the filter. Subdirectories therefore appear in the
      // non-recursive result as well as matching files.
      final ExtensionFileFilter fileFilter =
         new ExtensionFileFilter(true);
      
//      first resolve Windows shortcut files
      final File resolvedDir = 
         FileOperations_HC.resolveWindowsShortcutFiles(dir);
      
      if (includeSubDirs) {
         return FileOperations_HC.getDirFilesRecursive(resolvedDir,
               fileFilter, false);
      } else {
         // resolvedDir must be a readable directory, because listFiles returns null otherwise.
         final File[] files = resolvedDir.listFiles(fileFilter);
         final ArrayList ret = new ArrayList(files.length);
         for (File f : files) {
            ret.add(f);
         }
         return ret;
      }  // end else
   }  // end listFiles2()
   
   /** Use this method to list all (local) drives that SolvaTo can see on 
    * your computer.
    * 
    * @return Vector containing the files
    */
   public static Vector listDriveRoots() {

      // The capacity of 2 is only an initial size and the Vector grows as needed.
      final Vector ret = new Vector(2);

      // On Windows, only roots that are drives, are not floppies and are not writable are kept.
      if (BrowserControl.isWindowsPlatform()) {
         
         for (File f : File.listRoots()) {
            final boolean isDrive = FileSystemView.getFileSystemView().isDrive(f);
            final String desc = f.getAbsolutePath();
            final String volume = f.getName();
            final boolean writable = f.canWrite();

            if (isDrive && !FileSystemView.getFileSystemView().isFloppyDrive(f)
                  && !writable) {
                  // Each entry holds the root path and an empty second value.
                  ret.add(new NamedEntry(f.getAbsolutePath(), ""));
            }  // end if
         }  // end for
         
      } else {
      
         // Everywhere else, every entry under /mnt/ is listed with no drive or write check. If
         // /mnt/ is missing or unreadable, listFiles returns null and the result stays empty.
         final File mntDir = new File("/mnt/");
         final File[] mounts = mntDir.listFiles();

         if (mounts != null) {
            for (final File f : mounts) {

               final boolean isDrive = FileSystemView.getFileSystemView().isDrive(f);
               final String desc = f.getAbsolutePath();
               final String volume = f.getName();
               final boolean writable = f.canWrite();

               ret.add(new NamedEntry(f.getAbsolutePath(), ""));

            }  // end for
         }  // end if
      }  // end if
      return ret;
   }  // end listDriveRoots()
   
}  // end class
