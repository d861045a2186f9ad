/*
 * File filter that accepts directories, so the chooser can still move through folders, and files
 * whose extension is "jar" in any case.
 */
package com.solvato.main.controls;

import com.solvato.util.io.UMFileFilter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.apache.commons.io.FilenameUtils;

public class SkinFileFilter extends FileFilter implements UMFileFilter {

  @Override
  public boolean accept(File f) {
    if (f.isDirectory()) {
      return true;
    }

    String ext = FilenameUtils.getExtension(f.getAbsolutePath());
    if (ext == null) {
      return false;
    }
    // The comparison ignores case, so "Theme.JAR" is accepted.
    ext = ext.toLowerCase();
    if (ext.equals("jar")) {
      return true;
    }
    return false;
  }

  @Override
  public String getDescription() {
    return "*.jar";
  }

  @Override
  public String getExtension() {
    return "jar";
  }
}
