/*
 * Directory chooser that opens a single directory and has an accessory checkbox for including
 * subdirectories. The checkbox starts from the stored preference, and its state is written back to
 * SystemPreferences only when a selection is returned, so cancelling leaves the preference
 * unchanged.
 */
package com.solvato.main.view;

import app.layout.TableLayout;

import com.solvato.main.controls.UMGeneralDirChooser;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.preferences.SystemPreferences;

import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class DirChooserLoad extends UMGeneralDirChooser {


    private static DirChooserLoad instance;

    private UMJCheckBox cb_includeSubDirs;

    /**
     * Each call builds a new chooser and replaces the stored one, so the checkbox is read again
     * from preferences; refresh() runs before the chooser is returned.
     */
    public static DirChooserLoad getInstance() {
        instance = new DirChooserLoad();
        instance.refresh();
        return instance;
    }

    public static DirChooserLoad getInstance(File dir) {
        instance = new DirChooserLoad(dir);
        instance.refresh();
        return instance;
    }

    public DirChooserLoad() {
        super();
    }

    public DirChooserLoad(File currentDirectory) {
        super(currentDirectory);
    }

    @Override
    protected void init() {

        // super.init() runs first, and the dialog settings below are then applied on top of it.
        super.init();

        setDialogType(JFileChooser.OPEN_DIALOG);
        setMultiSelectionEnabled(false);
        setNavigationFieldVisible(true);

        // create accessory panel for the jdirectorychooser
        double[][] size = {{TableLayout.FILL},
                {-2, 10, -2, -2}
        };
        // One filling column and four rows; the checkbox takes column 0, row 0.
        TableLayout layout = new TableLayout(size);

        JPanel accessoryPanel = new JPanel(layout);
        // Empty margin of 7 pixels on every side.
        accessoryPanel.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));

        cb_includeSubDirs = new UMJCheckBox(
                sf.createMessageNew("general/filechooser[@id='load_directory']/jcheckbox[@id='load_dir_recursive']/label"));
        cb_includeSubDirs.setSelected(SystemPreferences.getInstance().isFCIncludeSubDirs());
        accessoryPanel.add(cb_includeSubDirs, "0,0");

        UMJLabel jl_recentDirectories = new UMJLabel(
                sf.createMessageNew("general/filechooser[@id='load_directory']/jlabel[@id='last_directories']/text"));

        setAccessory(accessoryPanel);
    }

    public boolean isIncludeSubDirs() {
        return cb_includeSubDirs.isSelected();
    }

    @Override
    public File startSingleSelection(JFrame parentWindow) {

        File file = super.startSingleSelection(parentWindow);

        // A null file means nothing was chosen, and the stored preference is then left as it was.
        if (file != null) {
            SystemPreferences.getInstance().setFCIncludeSubDirs(isIncludeSubDirs());
        }

        return file;
    }

    @Override
    public File[] start(JFrame parentWindow) {

        File[] files = super.start(parentWindow);

        // Same rule for multiple selection: a null array leaves the preference untouched.
        if (files != null) {
            SystemPreferences.getInstance().setFCIncludeSubDirs(isIncludeSubDirs());
        }

        return files;
    }

}
