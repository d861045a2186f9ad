/*
 * Keeps one process-wide map from string IDs to AWT images, reached through getInstance, so
 * callers can store an image once and look it up later.
 */
package com.solvato.ui;

import java.util.HashMap;

public class ImageCache {

  public static ImageCache instance;
  private HashMap<String, java.awt.Image> images = new HashMap<String, java.awt.Image>();

  /**
   * Get Singleton Instance, Create if necessary
   * @return ImageCache
   */
  public static ImageCache getInstance() {
    // Created on the first call; every later call returns the same object.
    if (instance == null)
      instance = new ImageCache();
    return instance;
  }

  private ImageCache() {
  }

  public void putImage(String imageID, java.awt.Image img) {
    images.put(imageID, img);
  }

  public java.awt.Image getImage(String imageID) {
    return images.get(imageID);
  }

  public boolean hasImage(String imageID) {
    return images.containsKey(imageID);
  }

}
