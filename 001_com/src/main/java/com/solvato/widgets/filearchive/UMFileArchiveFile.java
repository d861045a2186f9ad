/*
 * Archive file entry that, when the private cloud is in use, can fetch a missing file through the
 * transfer cache to get a usable path. Plain getFile and getFilePath never fetch; only the
 * realPath variants can. The file-existence check is cached per instance. A flag records tags
 * whose write threw, as set by the multi-edit task.
 */
package com.solvato.widgets.filearchive;

import com.solvato.cloud.cache.FileReceiver;
import com.solvato.cloud.cache.TransferCacheManager;
import com.solvato.cloud.exceptions.CoverResampleException;
import com.solvato.id3.ArchiveFile;
import com.solvato.model.licence.Player;
import com.solvato.preferences.SystemPreferences;

import java.io.File;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.logging.Level;

import model.playernative.gotcha.GFeature;

public class UMFileArchiveFile extends ArchiveFile {
  private static final boolean localOnly = false;
  /**
   * Computed once when the class loads. It is true for a non-server instance in multi-instance
   * mode that has the cloud server or client feature. It is public and not final, so it can be
   * changed later.
   */
  public static boolean cloudAvailable = (Player.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue())
      || Player.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue())) 
      && SystemPreferences.getInstance().fa_isMultiInstanceMode()
      && !(SystemPreferences.getInstance().fa_isServerInstance());
  private Boolean fileExists = null;
  private boolean id3TagCorrupted = false;

  public UMFileArchiveFile() {
    super();
  }

  public UMFileArchiveFile(boolean  b) {
    super(b);
  }

  public UMFileArchiveFile(String s) {
    super(s);
  }
  
  public UMFileArchiveFile(File file) {
    super(file);
  }

  public UMFileArchiveFile(File file, boolean b) {
    super(file, b);
  }

  public static UMFileArchiveFile copyOf(UMFileArchiveFile faf) {
    UMFileArchiveFile fafNew = new UMFileArchiveFile();
    fafNew.copyFrom(faf);
    return fafNew;
  }

  @Override
  public boolean isAvailable() {
    // While the cloud is in use, every file counts as available.
    if (cloudAvailable) {
      return true;
    } else {
      return super.isAvailable();
    }
  }
   
  @Override
  public File getFile() {
    return getFile(false);
  }

  public Path toPath() {
    return FileSystems.getDefault().getPath(getFilePath());
  }

  public File getFile(boolean realPath) {
    String ps = getFilePath(realPath);
    if (ps != null) {
      return new File(ps);
    }
    return null;
  }

  @Override
  public String getFilePath() {
    return getFilePath(false);
  }

  public boolean checkFileExists() {
    // The first result is cached, so later changes on disk are not seen. A null path returns true
    // without caching and is checked again on the next call.
    if (fileExists == null) {
      if (filePath == null) {
        //no path set: treated as existing, not cached
        return true;
      }
      fileExists = (new File(filePath)).exists();
    }
    return fileExists;
  }

  public String getFilePath(boolean realPath) {
    return resolveFilePath(realPath, "", null);
  }
  
  public String resolveFilePath(boolean realPath, String niceName, FileReceiver fileReceiver) {
    // Makes at most two fetch attempts, and repeats only after a CoverResampleException. A null
    // fetch result returns "file not found!", and any other result is returned as is. If both
    // attempts throw, the stored path is returned.
    if (realPath && cloudAvailable && !checkFileExists()) {
      for (int i = 0; i < 2; i++) {
        try {
          String s = TransferCacheManager.getInstance().fetchFile(super.getFilePath(), niceName, fileReceiver);
          if (s != null) {
            return s;
          } else {
            return "file not found!";
          }
        } catch (CoverResampleException e) {
          logger.log(Level.WARNING, "", e);
        }
      }
      return super.getFilePath();
    } else {
      return super.getFilePath();
    }
  }

  public boolean getId3TagCorrupted() {
    return id3TagCorrupted;
  }

  public void setId3TagCorrupted(boolean id3TagCorrupted) {
    this.id3TagCorrupted = id3TagCorrupted;
  }
  
}
