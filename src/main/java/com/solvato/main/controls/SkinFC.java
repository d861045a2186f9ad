/*
 * Open-file chooser for adding skin files, kept as one shared instance with a jar-only filter.
 * startSingleSelection turns off multi-selection, shows the open dialog, and returns the selected
 * file unless the dialog was cancelled or failed.
 */
package com.solvato.main.controls;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.preferences.SystemPreferences;

import java.io.File;

import javax.swing.JFileChooser;

public class SkinFC extends UMGeneralFileChooser {

  private static SkinFC instance;
  private SwingFactory_HC swingFactory;

  /**
   * Uses the superclass's default setup and preselects nothing.
   */
  public SkinFC() {
  }

  public SkinFC(File currentDirectory) {
    super(currentDirectory);
    File f = this.prefs.getLastDirectory();
    if (f != null) {
      this.setSelectedFile(f);
    }
  }

  /**
   * Synchronized, so concurrent first calls create only one instance; once created, later calls
   * return it unchanged.
   */
  public static synchronized SkinFC getInstance() {
    if (instance == null) {
      instance = new SkinFC(SystemPreferences.getInstance().getLastDirectory());
    }
    return instance;
  }

  /**
   * dir is used only when no instance exists yet.
   */
  public static synchronized SkinFC getInstanceInDirectory(File dir) {
    if (instance == null) {
      instance = new SkinFC(dir);
    }
    return instance;
  }

  @Override
  protected void init() {
    this.swingFactory = SwingFactory_HC.getInstance();
    this.setDialogTitle(this.swingFactory.createMessageNew(
            "general/dialogs/jdialog[@id='add_skins']/title"));
    this.setDialogType(JFileChooser.OPEN_DIALOG);
    this.addChoosableFileFilter(new SkinFileFilter());
    this.setFileSelectionMode(JFileChooser.FILES_ONLY);
    this.setApproveButtonText(this.swingFactory.createMessageNew(
            "general/dialogs/jdialog[@id='add_skins']/jbutton[@id='add_skins']/text"));
    this.setApproveButtonToolTipText(this.swingFactory.createMessageNew(
            "general/dialogs/jdialog[@id='add_skins']/jbutton[@id='add_skins']/tt"));
  }

  @Override
  public File startSingleSelection() {
    File f = null;
    this.setMultiSelectionEnabled(false);
    int state = this.showOpenDialog(SolvaTo_GUI.getInstance());
    // Any state other than cancel or error returns the selection; those two states return null.
    if (state != JFileChooser.CANCEL_OPTION && state != JFileChooser.ERROR_OPTION) {
      f = this.getSelectedFile();
    }
    return f;
  }
}
