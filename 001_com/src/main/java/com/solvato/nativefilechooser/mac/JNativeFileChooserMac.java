/*
 * Collects dialog settings in fields through the setters and applies them only when a show method
 * runs. Each call builds a new OpenPanel for opening or a new MainMode panel for saving. The
 * method copies the selection mode, multi-selection, folder creation, allowed types, button text,
 * file name, start directory and title onto the panel, then shows it as a sheet or modally. Open
 * results are turned into canonical files. The save path also stores the panel's selected file
 * type, which getSelectedFileType returns afterwards. Several interface methods here return null
 * or false, or do nothing.
 */
package com.solvato.nativefilechooser.mac;

import com.solvato.macfilechooser.MainMode;
import com.solvato.macfilechooser.OpenPanel;
import com.solvato.nativefilechooser.FC_Extension;
import com.solvato.nativefilechooser.UMNativeFileChooser;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class JNativeFileChooserMac implements UMNativeFileChooser {

    private Logger logger = Logger.getLogger(JNativeFileChooserMac.class.getName());
    private boolean saveDialog;
    private boolean multiSelection;
    /**
     * Defaults allow folder creation, both files and directories, and sheet display until the
     * setters change them.
     */
    private boolean canCreateDirectories = true;
    /**
     * Extension list passed to both panels; it stays null until setFileFilter runs with a non-null
     * argument.
     */
    private String[] filters = null;
    private String fileName;
    private Window owner;
    private File parentDir;
    /**
     * Any value other than the three JFileChooser constants leaves both choose-files and
     * choose-directories false on the panels.
     */
    private int fileSelectionMode = JFileChooser.FILES_AND_DIRECTORIES;
    private boolean showAsSheet = true;
    private String approveButtonText;
    private String dialogTitle;


    public void setCanCreateDirectories(boolean canCreateDirectories) {
        this.canCreateDirectories = canCreateDirectories;
    }


    public String getFileName() {
        return fileName;
    }


    public boolean isCanCreateDirectories() {
        return canCreateDirectories;
    }


    public void setFileName(String fileName) {
        this.fileName = fileName;
    }


    public void setShowAsSheet(boolean showAsSheet) {
        this.showAsSheet = showAsSheet;
    }


    /**
     * Only stores its arguments; no panel exists until a show method runs, so settings made after
     * construction still take effect.
     */
    public JNativeFileChooserMac(Window owner, File parentDir, boolean saveDialog, boolean multiSelection) {
        this.owner = owner;
        this.parentDir = parentDir;
        this.saveDialog = saveDialog;
        this.multiSelection = multiSelection;
    }


    public void setFileSelectionMode(int fileSelectionMode) {
        this.fileSelectionMode = fileSelectionMode;
    }


    public void setApproveButtonText(String approveButtonText) {
        this.approveButtonText = approveButtonText;
    }


    public void setMultiSelectionEnabled(boolean multiSelection) {
        this.multiSelection = multiSelection;
    }


    public void setApproveButtonToolTipText(String toolTipText) {
        // todo: implement this
    }


    /**
     * Always null, because each show call keeps its panel in a local variable.
     */
    public Object getDialog() {
        return null;
    }


    /**
     * Always null here; no directory is remembered between dialogs.
     */
    public File getLastDirectory() {
        return null;
    }


    public File[] showOpenDialog() {
        OpenPanel openPanel = new OpenPanel();
        openPanel.setTitle(dialogTitle);
        if (parentDir != null)
            openPanel.setDirectory(parentDir.getAbsolutePath());
        // FILES_ONLY enables files only, DIRECTORIES_ONLY enables directories only, and
        // FILES_AND_DIRECTORIES enables both; for example DIRECTORIES_ONLY gives canChooseFiles
        // false and canChooseDirectories true.
        openPanel.setCanChooseFiles(fileSelectionMode == JFileChooser.FILES_ONLY || fileSelectionMode == JFileChooser.FILES_AND_DIRECTORIES);
        openPanel.setCanChooseDirectories(fileSelectionMode == JFileChooser.DIRECTORIES_ONLY || fileSelectionMode == JFileChooser.FILES_AND_DIRECTORIES);
        openPanel.setAllowsMultipleSelection(multiSelection);
        openPanel.setCanCreateDirectories(canCreateDirectories);
        openPanel.setAllowedFileTypes(filters);
        openPanel.setApproveButtonText(approveButtonText);
        openPanel.setFileName(getFileName());
        if (showAsSheet)
            openPanel.showSheet((Window) null);
        else openPanel.showModal();

        // A null selection is returned as is. Otherwise each entry is replaced in the same array
        // by its canonical form; if getCanonicalFile throws IOException, the error is logged at
        // WARNING and the entry stays unchanged.
        File[] files = openPanel.getSelectedFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                try {
                    files[i] = file.getCanonicalFile();
                } catch (IOException e) {
                    logger.log(Level.WARNING, "", e);
                    files[i] = file;
                }
            }
        }
        return files;
    }


    public File showSaveDialog() {
        MainMode savePanel = new MainMode();
        savePanel.setTitle(dialogTitle);
        // A directories-only save panel is forced to single selection; other modes use the
        // multiSelection field.
        if (fileSelectionMode == JFileChooser.DIRECTORIES_ONLY) {
            savePanel.setAllowsMultipleSelection(false);
        } else
            savePanel.setAllowsMultipleSelection(multiSelection);

        savePanel.setCanChooseFiles(fileSelectionMode == JFileChooser.FILES_ONLY || fileSelectionMode == JFileChooser.FILES_AND_DIRECTORIES);
        savePanel.setCanChooseDirectories(fileSelectionMode == JFileChooser.DIRECTORIES_ONLY || fileSelectionMode == JFileChooser.FILES_AND_DIRECTORIES);

        // Writes both flags to standard output after they are set.
        System.out.println("savePanel.isCanChooseDirectories() = " + savePanel.isCanChooseDirectories());
        System.out.println("savePanel.isCanChooseFiles() = " + savePanel.isCanChooseFiles());

        savePanel.setCanCreateDirectories(canCreateDirectories);
        savePanel.setAllowedFileTypes(filters);
        savePanel.setApproveButtonText(approveButtonText);
        savePanel.setFileName(fileName);
        if (parentDir != null)
            savePanel.setDirectory(parentDir.getAbsolutePath());
        if (showAsSheet)
            savePanel.showSheet((Window) null);
        else savePanel.showModal();
        // Stored before returning so getSelectedFileType reports the type picked in this save
        // dialog; until a save dialog has run the field is null.
        selectedFileType = savePanel.getSelectedFileType();
        return savePanel.getSelectedFile();
    }


    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }


    @Deprecated
    public void setExtensions(FC_Extension... extensions) {
        // Wraps each legacy extension as a FileNameExtensionFilter so that both entry points go
        // through setFileFilter.
        FileNameExtensionFilter[] filters = new FileNameExtensionFilter[extensions.length];
        for (int i = 0; i < extensions.length; i++) {
            FC_Extension extension = extensions[i];
            filters[i] = new FileNameExtensionFilter(extension.getExtensionName(), extension.getExtensions());
        }
        setFileFilter(filters);
    }


    @Override
    public void setFileFilter(FileNameExtensionFilter... filter) {
        // A null array leaves any earlier filters in place.
        if (filter == null)
            return;
        String filterSelect = "";

        for (FileNameExtensionFilter fileNameExtensionFilter : filter) {
            for (String extension : fileNameExtensionFilter.getExtensions()) {
                // Each extension is prepended, so the order comes out reversed. For example,
                // filters {png, jpg} then {gif} give "jpg,png" after the first pass, once the
                // trailing comma is cut, then "gif,jpg,png"; splitting on commas yields gif, jpg,
                // png.
                filterSelect = extension + "," + filterSelect;
            }
            if (filterSelect.endsWith(","))
                filterSelect = filterSelect.substring(0, filterSelect.length() - 1);
        }
        this.filters = filterSelect.split(",");
    }

    @Override
    public boolean isShowAllFilesExtension() {
        return false;
    }

    @Override
    public void setShowAllFilesExtension(boolean showAllFilesExtension) {
    }

    /**
     * Written only by showSaveDialog.
     */
    private String selectedFileType;


    public String getSelectedFileType() {
        return selectedFileType;
    }
}
