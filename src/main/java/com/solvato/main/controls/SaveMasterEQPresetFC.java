/*
 * Save-file chooser for master equalizer presets, kept as one shared instance. init sets the
 * title, the approve button text and a preset file filter. startSingleSelection shows the save
 * dialog and appends the active filter's extension when the chosen name lacks it. When the
 * resulting file already exists, the file is passed through showFileExistsMessage.
 */
package com.solvato.main.controls;

import com.bley.java.io.HC_Persistence;
import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.io.UMFileFilter;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class SaveMasterEQPresetFC extends UMGeneralFileChooser {

  private static SaveMasterEQPresetFC instance;
  private SwingFactory_HC swingFactory;

  public SaveMasterEQPresetFC(File currentDirectory) {
    super(currentDirectory);
    // prefs comes from the superclass; the last save directory is preselected when one is stored.
    File f = this.prefs.getLastSaveDirectory();
    if (f != null) {
      this.setSelectedFile(f);
    }
  }

  /**
   * The instance is created on the first call, and later calls return that same chooser.
   */
  public static SaveMasterEQPresetFC getInstance() {
    if (instance == null) {
      instance = new SaveMasterEQPresetFC(SystemPreferences.getInstance().getLastSaveDirectory());
    }
    return instance;
  }

  /**
   * The directory applies only when no instance exists yet; otherwise the existing chooser is
   * returned unchanged.
   */
  public static SaveMasterEQPresetFC getInstanceInDirectory(File dir) {
    if (instance == null) {
      instance = new SaveMasterEQPresetFC(dir);
    }
    return instance;
  }

  @Override
  protected void init() {
    this.swingFactory = SwingFactory_HC.getInstance();
    String title = this.swingFactory.createMessageNew(
            "master/equalizer/jdialog[@id='presetdialog_save']/title");
    this.addChoosableFileFilter(new UMPresetFileFilter());
    this.setFileSelectionMode(JFileChooser.FILES_ONLY);
    this.setApproveButtonText(this.swingFactory.createMessageNew(
            "master/equalizer/jdialog[@id='presetdialog_save']/jbutton[@id='save']/text"));
    this.setDialogTitle(title);
    this.setDialogType(JFileChooser.SAVE_DIALOG);
  }

  @Override
  public File startSingleSelection() {
    File f = null;
    int state = this.showSaveDialog(SolvaTo_GUI.getInstance());
    if (state == JFileChooser.APPROVE_OPTION) {
      f = this.getSelectedFile();
      FileFilter ff = this.getFileFilter();

      // When the active filter is a UMFileFilter, a name whose extension differs from the filter's
      // extension (for example "bass" with extension "ext") gets it appended, giving "bass.ext".
      // The comparison is case-sensitive. Any other filter keeps the name as typed.
      if (ff instanceof UMFileFilter) {
        String ffExtension = ((UMFileFilter) ff).getExtension();
        String extension = HC_Persistence.getExtension(f);

        if (extension == null || !extension.equals(ffExtension)) {
          f = new File(f.getAbsolutePath().concat(".").concat(ffExtension));
        }
      }
      // Whatever showFileExistsMessage returns becomes the result.
      if (f.exists()) {
        f = this.showFileExistsMessage(f);
      }
    }
    return f;
  }
}
