/*
 * Multi-select file open dialog restricted to the extension filter, kept as one instance per run.
 * The constructor preselects the file last chosen through the approve-button UI. createDialog
 * makes that UI's approve button the default button, so Enter approves.
 */
package com.solvato.main.view;

import com.solvato.main.model.io.ExtensionFileFilter;
import com.solvato.main.controls.AbstractFileChooser;
import com.solvato.widgets.ui.ApproveButtonFileChooserUI;

import java.awt.Component;
import java.awt.HeadlessException;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

public final class OpenFilesDialog extends AbstractFileChooser {

  private static OpenFilesDialog instance;

  /**
   * Singleton
   */
  public static OpenFilesDialog getInstance(File dir) {
    // The dir argument matters only on the first call; later calls return the existing chooser
    // unchanged.
    if (instance == null) {
      instance = new OpenFilesDialog(dir);
    } 
    return instance;
  }

  private OpenFilesDialog(File dir) {
    super(dir);
    File file = ApproveButtonFileChooserUI.getLastSelectedFile();
    if (file != null) {
      setSelectedFile(file);
    }
  }


  @Override
  protected JDialog createDialog(Component parent) throws HeadlessException {
    JDialog dialog = super.createDialog(parent);
    // Requires the chooser's UI to be an ApproveButtonFileChooserUI; any other UI fails the cast
    // with a ClassCastException.
    getRootPane().setDefaultButton(((ApproveButtonFileChooserUI)this.getUI()).getApproveButton(this));
    return dialog;
  }
  
  @Override
  protected void initDialog() {
    setDialogType(JFileChooser.OPEN_DIALOG);
    addChoosableFileFilter(new ExtensionFileFilter(true));
    setMultiSelectionEnabled(true);
  }
}
