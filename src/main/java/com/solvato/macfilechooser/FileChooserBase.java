/*
 * Collects panel settings through setters and the public directory field, passes them all to one
 * native call, and keeps the result in firstSelectedPath for getSelectedFile. Both show methods
 * here call SaveNativeFileDialog2 and differ only in the asSheet flag; the name field label is
 * always null. Each show overwrites the previous result, and a cancelled panel leaves null.
 */
package com.solvato.macfilechooser;

import java.io.File;

/**
 * Settings of a macOS file panel, shown through NativeFileChooserMac (macOS only). This class
 * shows the save panel; MacFileChooser overrides the two show methods with the open panel.
 * showAsSheet attaches the panel to the front window (showOpenDialog), showWindow opens it as a
 * window of its own (showSaveDialog).
 */
public class FileChooserBase {

    /**
     * This field is public and has no setter, so callers assign it directly; it reaches the panel
     * as it stands, null included.
     */
    public String directory;
    protected String title;
    protected String prompt;
    protected String defaultFileName;
    /**
     * The array is stored as given, not copied, so later changes to it reach the next panel.
     */
    protected String[] allowedExtensions;
    /**
     * The boolean flags are false until they are set.
     */
    protected boolean canChooseFiles;
    protected boolean canChooseDirectories;
    /**
     * This flag is passed on, though the save panel's result holds only one path.
     */
    protected boolean multiSelectionEnabled;
    protected boolean canCreateDirectories;
    /** The first chosen path, or null when the panel was cancelled. */
    protected String firstSelectedPath;

    public void setDialogTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getDirectory() {
        return directory;
    }

    public void setApproveButtonText(String prompt) {
        this.prompt = prompt;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setFileName(String defaultFileName) {
        this.defaultFileName = defaultFileName;
    }

    public String getDefaultFileName() {
        return defaultFileName;
    }

    public void setExtensionNames(String[] allowedExtensions) {
        this.allowedExtensions = allowedExtensions;
    }

    public String[] getAllowedExtensions() {
        return allowedExtensions;
    }

    public void setCanChooseFiles(boolean canChooseFiles) {
        this.canChooseFiles = canChooseFiles;
    }

    public boolean isCanChooseFiles() {
        return canChooseFiles;
    }

    public void setCanChooseDirectories(boolean canChooseDirectories) {
        this.canChooseDirectories = canChooseDirectories;
    }

    public boolean isCanChooseDirectories() {
        return canChooseDirectories;
    }

    public void setMultiSelectionEnabled(boolean multiSelectionEnabled) {
        this.multiSelectionEnabled = multiSelectionEnabled;
    }

    public void setCanCreateDirectories(boolean canCreateDirectories) {
        this.canCreateDirectories = canCreateDirectories;
    }

    public boolean getCanCreateDirectories() {
        return canCreateDirectories;
    }

    public File getSelectedFile() {
        // Returns null before any panel was shown and after a cancel.
        return firstSelectedPath != null ? new File(firstSelectedPath) : null;
    }

    /**
     * These methods are final, so subclasses change the panels by overriding showOpenDialog and
     * showSaveDialog.
     */
    public final void showAsSheet() {
        showOpenDialog();
    }

    public final void showWindow() {
        showSaveDialog();
    }

    /** Shows the save panel as a sheet. */
    public void showOpenDialog() {
        firstSelectedPath = NativeFileChooserMac.SaveNativeFileDialog2(title, prompt, null, defaultFileName,
                directory, canChooseFiles, canChooseDirectories, multiSelectionEnabled, canCreateDirectories,
                allowedExtensions, true);
    }

    /** Shows the save panel as a window of its own. */
    public void showSaveDialog() {
        firstSelectedPath = NativeFileChooserMac.SaveNativeFileDialog2(title, prompt, null, defaultFileName,
                directory, canChooseFiles, canChooseDirectories, multiSelectionEnabled, canCreateDirectories,
                allowedExtensions, false);
    }
}
