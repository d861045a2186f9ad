/*
 * Lists the supported lighting controllers, each with an id, display name, logo resource path,
 * description and the class of the panel that edits its settings. The icon and settings panel are
 * built on first request and cached on the constant, so every caller shares one instance of each.
 * The setters likewise change the constant for the whole program.
 */
package com.solvato.controller;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import com.solvato.lightcontrol.madrix.MadrixSettingsPanel;

public enum ControllerType {
  MADRIX(
      0,
      "Madrix",
      "/res/pics/light/madrix-logo.png",
      "MADRIX\u00ae lighting control software",
      MadrixSettingsPanel.class);

  private int controllerId;
  private String name;
  private String imagePath;
  private String description;
  private Class<ConfigurationPanel> configurationPanelClass;
  private ImageIcon icon;
  private ConfigurationPanel panel;
  private Logger logger = Logger.getLogger(this.getClass().getName());

  private ControllerType(
      int id,
      String name,
      String image,
      String description,
      Class configurationPanelClass) {
    this.controllerId = id;
    this.name = name;
    this.imagePath = image;
    this.description = description;
    this.configurationPanelClass = configurationPanelClass;
  }

  public int getId() {
    return this.controllerId;
  }

  public void setId(int id) {
    this.controllerId = id;
  }

  /**
   * Returns the display name given in the constructor; toString returns the constant name instead,
   * for example MADRIX rather than Madrix.
   */
  public String getName2() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getImagePath() {
    return this.imagePath;
  }

  public void setImagePath(String image) {
    this.imagePath = image;
  }

  /**
   * Linear scan of values() that returns null when no constant has the id, so callers must check;
   * after setId, only the new id matches.
   */
  public static ControllerType findById(int id) {
    for (ControllerType controller : values()) {
      if (controller.controllerId == id) {
        return controller;
      }
    }
    return null;
  }

  public String getDescription() {
    return this.description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  @Override
  public String toString() {
    return super.toString();
  }

  /**
   * Any exception while loading is swallowed and leaves icon null, so the next call tries to load
   * it again.
   */
  public ImageIcon getIcon() {
    if (this.icon == null) {
      try {
        URL url = getClass().getResource(this.imagePath);
        this.icon = new ImageIcon(url);
      } catch (Exception e) {
      }
    }
    return this.icon;
  }

  /**
   * Instantiates the panel class through its no-argument constructor on first use; if that fails,
   * a warning is logged, null is returned and the next call tries again.
   */
  public ConfigurationPanel getConfigurationPanel() {
    if ((this.panel == null) && (this.configurationPanelClass != null)) {
      try {
        this.panel = this.configurationPanelClass.newInstance();
      } catch (InstantiationException e) {
        this.logger.log(Level.WARNING, "", e);
      } catch (IllegalAccessException e) {
        this.logger.log(Level.WARNING, "", e);
      }
    }
    return this.panel;
  }
}
