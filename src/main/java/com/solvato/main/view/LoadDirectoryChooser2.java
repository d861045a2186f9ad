/*
 * Directory chooser whose accessory panel holds two checkboxes (recursive loading and group
 * creation), a label and the parent's recent-directories accessory. init starts the checkboxes
 * from the stored preferences, and chooseFile writes their states back only when it returns a
 * directory. getInstance reuses one chooser and resets its directory selection on each later call.
 */
package com.solvato.main.view;

import com.solvato.main.controls.PreferredDirectoryChooser;
import com.solvato.main.view.swingcomponents.AntiAliasedLabel;
import com.solvato.main.view.swingcomponents.CheckBox;
import com.solvato.preferences.AppPreferences;

import info.clearthought.layout.TableLayout;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JPanel;

/**
 * Extends FileChooser, adds checkboxes for recursive loading and group creation.
 */
public final class LoadDirectoryChooser2 extends PreferredDirectoryChooser {


  /**
   * Not synchronized; created on the first getInstance call.
   */
  private static LoadDirectoryChooser2 instance;

  private CheckBox recursiveCheckBox;
  private CheckBox createGroupsCheckBox;

  /**
   * Singleton
   */
  public static LoadDirectoryChooser2 getInstance(){
    // The first call builds the chooser; later calls keep the checkbox states and only reset the
    // directory selection.
    if (instance == null){
      instance = new LoadDirectoryChooser2();
    } else{
      instance.resetDirectorySelection();
    }
    return instance;
  }

  @Override
  protected final void init() {
    setDialogType(JFileChooser.OPEN_DIALOG);
    setMultiSelectionEnabled(false);
    // One filling column; the fixed 10 pixel row separates the checkboxes from the
    // recent-directories label and list.
    double[][] size = {
      {TableLayout.FILL} //Columns
      ,
      {TableLayout.PREFERRED, TableLayout.PREFERRED, 10, TableLayout.PREFERRED, TableLayout.PREFERRED}//rows
    };

    TableLayout tableLayout = new TableLayout(size);
    JPanel accessory = new JPanel(tableLayout);
    // Label texts are looked up in the message factory by path.
    this.recursiveCheckBox =
      new CheckBox(swingFactory.createMessageNew("general/filechooser[@id='load_directory']/jcheckbox[@id='load_dir_recursive']/label"));
    recursiveCheckBox.setSelected(AppPreferences.getInstance().isLoadDirsRecursive());

    accessory.add(recursiveCheckBox, "0,0");

    this.createGroupsCheckBox =
      new CheckBox(swingFactory.createMessageNew("general/filechooser[@id='load_directory']/jcheckbox[@id='create_groups']/label"));
    createGroupsCheckBox.setSelected(AppPreferences.getInstance().isCreateGroupsForDirs());

    accessory.add(createGroupsCheckBox, "0,1");

    AntiAliasedLabel label =
      new AntiAliasedLabel(swingFactory.createMessageNew("general/filechooser[@id='load_directory']/jlabel[@id='last_directories']/text"));
    accessory.add(label, "0,3");
    accessory.add(this.createAccessory(), "0,4");
    this.setAccessory(accessory);
  }

  /**
   * Returns the state of checkbox...
   */
  public final boolean isCreateGroups(){
    return createGroupsCheckBox.isSelected();
  }

  /**
   * Returns the state of checkbox...
   */
  public final boolean isRecursive(){
    return recursiveCheckBox.isSelected();
  }


  /**
   * Overridden, to store the checkbox states in the preferences.
   */
  @Override
  public final File chooseFile() {
    // A null result leaves the stored preferences unchanged, so the checkbox states are saved only
    // together with a chosen directory.
    File f = super.chooseFile();
    if (f != null){
      AppPreferences.getInstance().setLoadDirsRecursive(isRecursive());
      AppPreferences.getInstance().setCreateGroupsForDirs(isCreateGroups());
    }

    return f;
  }

}
