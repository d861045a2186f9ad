/*
 * Accepts only directories, so a file listing filtered with it keeps just subfolders.
 */
package com.solvato.widgets.filearchive;

import java.io.File;
import java.io.FileFilter;

class Task_CreateGroupsFromDirs$1 implements FileFilter {

   Task_CreateGroupsFromDirs$1() {
   }


   @Override
   public boolean accept(File pathname) {
      // Regular files and paths that do not exist both yield false.
      return pathname.isDirectory();
   }
}
