/*
 * Wraps the native macOS file dialog. Both open and save pass the same chooser settings plus a
 * final flag that is true for open and false for save. The returned path strings are turned into
 * the public files array and firstSelectedPath.
 */
package com.solvato.macfilechooser;

import java.io.File;

public final class MacFileChooser extends FileChooserBase {

    public File[] files;

    public MacFileChooser() {
        canChooseFiles         = true;
        canChooseDirectories   = true;
    }

    /**
     * A null result leaves the previous selection untouched. An empty array clears files and sets
     * firstSelectedPath to null.
     */
    private void setSelectedFiles(String... filenames) {
        if (filenames != null) {
            files = new File[filenames.length];
            for (int i = 0; i < filenames.length; i++) {
                files[i] = new File(filenames[i]);
            }
            this.firstSelectedPath = filenames.length > 0 ? filenames[0] : null;
        }

    }

    @Override
    public final void showOpenDialog() {

        // Files and directories are both selectable by default, as set in the constructor.
        setSelectedFiles( NativeFileChooserMac.OpenNativeFileDialog2(
                getTitle(), getPrompt(), null, getDefaultFileName(), getDirectory(),
                canChooseFiles, canChooseDirectories, multiSelectionEnabled,
                getCanCreateDirectories(), getAllowedExtensions(), true ) );

    }

    @Override
    public final void showSaveDialog() {

        setSelectedFiles( NativeFileChooserMac.OpenNativeFileDialog2(
                getTitle(), getPrompt(), null, getDefaultFileName(), getDirectory(),
                canChooseFiles, canChooseDirectories, multiSelectionEnabled,
                getCanCreateDirectories(), getAllowedExtensions(), false ) );

    }
}
