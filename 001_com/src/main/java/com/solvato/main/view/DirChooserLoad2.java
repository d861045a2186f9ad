/*
 * Keeps one shared directory chooser whose accessory holds two checkboxes, one for subdirectories
 * and one for creating groups. init() sets both checkboxes from SystemPreferences, and both values
 * are written back together only when a selection comes back. Both getInstance variants
 * synchronize on the class, create the chooser on first use and call refresh() on every call.
 */
package com.solvato.main.view;

import app.layout.TableLayout;

import com.solvato.main.controls.UMGeneralDirChooser;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.preferences.SystemPreferences;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * class create a jdirectorychooser for loading music from
 * a directory to a new music bin. the jdircetory chooser contains
 * an accessory with checkboxes for more options.
 */
public class DirChooserLoad2 extends UMGeneralDirChooser {

    private static DirChooserLoad2 instance;

    private UMJCheckBox cb_includeSubDirs;
    private UMJCheckBox cb_createGroups;

    public static synchronized DirChooserLoad2 getInstance() {
        // Created lazily on the first call; refresh() runs on every call, the first one included.
        if (instance == null) {
            instance = new DirChooserLoad2();
        }
        instance.refresh();
        return instance;
    }

    public static synchronized DirChooserLoad2 getInstance(File dir) {
        // The dir argument counts only when the chooser is first created; later calls return the
        // existing chooser and ignore it.
        if (instance == null) {
            instance = new DirChooserLoad2(dir);
        }
        instance.refresh();
        return instance;
    }

    public DirChooserLoad2() {
        super();
    }

    public DirChooserLoad2(File currentDirectory) {
        super(currentDirectory);
    }

    @Override
    protected void init() {

        setDialogType(JFileChooser.OPEN_DIALOG);
        setMultiSelectionEnabled(false);

        // create accessory panel for the jdirectorychooser
        double[][] size = {{TableLayout.FILL},
                {-2, -2, -2}
        };
        // One filling column and three rows; the checkboxes take rows 0 and 2, and row 1 stays
        // empty between them.
        TableLayout layout = new TableLayout(size);

        JPanel accessoryPanel = new JPanel(layout);

        cb_includeSubDirs = new UMJCheckBox(
                sf.createMessageNew("general/filechooser[@id='load_directory']/jcheckbox[@id='load_dir_recursive']/label"));
        // Each checkbox starts from its own stored preference value.
        cb_includeSubDirs.setSelected(SystemPreferences.getInstance().isFCIncludeSubDirs());
        accessoryPanel.add(cb_includeSubDirs, "0,0");

        cb_createGroups = new UMJCheckBox(
                sf.createMessageNew("general/filechooser[@id='load_directory']/jcheckbox[@id='create_groups']/label"));
        cb_createGroups.setSelected(SystemPreferences.getInstance().isFCCreateGroupsForDirs());
        accessoryPanel.add(cb_createGroups, "0,2");

        setAccessory(accessoryPanel);
    }

    public boolean isCreateGroups() {
        return cb_createGroups.isSelected();
    }

    public boolean isIncludeSubDirs() {
        return cb_includeSubDirs.isSelected();
    }

    public File startSingleSelection(JFrame parentWindow) {

        File file = super.startSingleSelection(parentWindow);

        // Both preferences are saved together and only for a non-null result, so cancelling keeps
        // the stored values.
        if (file != null) {
            SystemPreferences.getInstance().setFCIncludeSubDirs(isIncludeSubDirs());
            SystemPreferences.getInstance().setFCCreateGroupsForDirs(isCreateGroups());
        }

        return file;

    }

    public File[] start(JFrame parentWindow) {

        File[] files = super.start(parentWindow);

        // Same rule for the array result: nothing is saved when it is null.
        if (files != null) {
            SystemPreferences.getInstance().setFCIncludeSubDirs(isIncludeSubDirs());
            SystemPreferences.getInstance().setFCCreateGroupsForDirs(isCreateGroups());
        }

        return files;

    }

}
