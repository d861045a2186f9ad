/*
 * Supplies default sizes and a cache directory through a lazily created shared instance; the
 * default height is three quarters of the 1024 width, which is 768.
 */
package com.solvato.ui;

import java.awt.Dimension;
import java.io.File;

public class CacheSettings {

  public static final int DEFAULT_WIDTH = 1024;
  public static CacheSettings instance;

  public synchronized static CacheSettings getInstance() {
    if (instance == null)
      instance = new CacheSettings();
    return instance;
  }

  public int getDefaultHeight() {
    return DEFAULT_WIDTH * 3 / 4;
  }

  public Dimension getDefaultDimension() {
    return new Dimension(DEFAULT_WIDTH, DEFAULT_WIDTH * 3 / 4);
  }

  public File getCacheDir() {
    // The relative path is resolved against the working directory and is created with its parents
    // when missing.
    File dir = new File("data/cache");
    if (!dir.exists())
      dir.mkdirs();
    return dir;
  }
}
