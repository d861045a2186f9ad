/*
 * Wraps a JNIWrapper OpenSaveFileDialog that the constructor creates once. Each setter then
 * configures it directly, so settings reach the dialog immediately. Filters are packed into one
 * pipe-separated string, with an optional all-files entry at the end. The show methods run only
 * when OS.isWindows() is true and return null otherwise. Open results are copied from the dialog's
 * file list into an array, and save results are built from its file name. Approve text, tool tip,
 * selection mode and sheet display are accepted and ignored.
 */
package com.solvato.nativefilechooser.win;

import com.jniwrapper.win32.ui.dialogs.OpenSaveFileDialog;
import com.solvato.nativefilechooser.FC_Extension;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.nativefilechooser.OS;
import com.solvato.nativefilechooser.UMNativeFileChooser;

import java.awt.Window;
import java.io.File;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.filechooser.FileNameExtensionFilter;

public class JNativeFileChooserWindowsJNIWrapper implements UMNativeFileChooser {

    private OpenSaveFileDialog dialog;
    private String title = "";
    private Logger logger = Logger.getLogger(getClass().getName());
    private boolean showAllFilesExtension = true;


    /**
     * Convenience form: no owner, an open-style dialog without an overwrite prompt, and
     * multi-selection on.
     */
    public JNativeFileChooserWindowsJNIWrapper(File parentDir) {
        this(null, parentDir, false, true);
    }

    public JNativeFileChooserWindowsJNIWrapper(Window owner, File parentDir, boolean saveDialog, boolean multiSelection) {
        initDialog(owner, parentDir, saveDialog, multiSelection);

    }

    public void setApproveButtonText(String approveButtonText) {
    }


    public void setApproveButtonToolTipText(String toolTipText) {
    }

    public Object getDialog() {
        return dialog;
    }


    public void setDialogTitle(String dialogTitle) {
        dialog.setTitle(dialogTitle);
    }

    public void setFileSelectionMode(int fileSelectionMode) {

    }

    private boolean multiSelection = true;


    /**
     * Keeps the field and the dialog option in step.
     */
    public void setMultiSelectionEnabled(boolean multiSelection) {
        this.multiSelection = multiSelection;
        dialog.getOptions().setMultiselectionAllowed(multiSelection);
    }


    /**
     * Called once from the constructor; every setter relies on dialog being non-null afterwards.
     * parentDir must not be null, since getAbsolutePath is called on it.
     */
    private void initDialog(Window owner, File parentDir, boolean saveDialog, boolean multiSelection) {
        dialog = new OpenSaveFileDialog() {
            public OpenSaveFileDialogExtOptions getExtOptions2() {
                return getExtOptions();
            }
        };
        dialog.setOwner(owner);
        dialog.setTitle(title);

        dialog.getOptions().setMultiselectionAllowed(multiSelection);
        // The overwrite prompt is enabled only for save dialogs.
        dialog.getOptions().setShowOverwritePrompt(saveDialog);
        dialog.getOptions().setSizingEnabled(true);

        dialog.setInitialDir(parentDir.getAbsolutePath());
    }


    /**
     * Reads the dialog's current file name without showing the dialog. If that path names an
     * existing regular file, its parent is returned, so C:\docs\a.txt gives C:\docs; otherwise the
     * path itself comes back, and it may not exist.
     */
    public File getLastDirectory() {
        File file = new File(dialog.getFileName());
        if (file != null && file.isFile())
            file = file.getParentFile();
        return file;
    }


    public File showSaveDialog() {
        if (OS.isWindows())
            return showSaveDialogForWindows();
        return null;
    }

    public File[] showOpenDialog() {
        if (OS.isWindows())
            return showOpenDialogForWindows();
        return null;
    }

    /**
     * A false return from getOpenFileName gives null, as does a null file list. Otherwise each
     * element of the raw list is cast to File, so an element of another type would throw
     * ClassCastException.
     */
    public File[] showOpenDialogForWindows() {
        boolean openFileName = dialog.getOpenFileName();
        if (!openFileName)
            return null;
        List files = dialog.getFiles();
        File[] result = null;
        if (files != null) {
            result = new File[files.size()];
            int i = 0;
            for (Object file : files) {
                result[i] = (File) file;
                i++;
            }
        }
        return result;
    }


    /**
     * A false return gives null; otherwise the path is built from the file name the dialog holds
     * after the call.
     */
    public File showSaveDialogForWindows() {
        boolean saveFileName = dialog.getSaveFileName();
        if (!saveFileName)
            return null;
        File result = new File(dialog.getFileName());
        return result;
    }

    public void setFileName(String fileName) {
        dialog.setFileName(fileName);
    }

    public void setShowAsSheet(boolean showAsSheet) {
    }


    public boolean isShowAllFilesExtension() {
        return showAllFilesExtension;
    }

    public void setShowAllFilesExtension(boolean showAllFilesExtension) {
        this.showAllFilesExtension = showAllFilesExtension;
    }

    @Deprecated
    public void setExtensions(FC_Extension... extensions) {
        FileNameExtensionFilter[] filters = new FileNameExtensionFilter[extensions.length];
        for (int i = 0; i < extensions.length; i++) {
            FC_Extension extension = extensions[i];
            filters[i] = new FileNameExtensionFilter(extension.getExtensionName(), extension.getExtensions());
        }
        setFileFilter(filters);
    }

    @Override
    public void setFileFilter(FileNameExtensionFilter... filters) {
        // Each filter becomes description|patterns|, with every pattern followed by a semicolon:
        // "Images" with png and jpg gives "Images|*.png;*.jpg;|". With the all-files flag on, the
        // localized label and "|*.*" are appended last. A null varargs array throws
        // NullPointerException in the loop.
        String typesS = "";
        for (FileNameExtensionFilter filter : filters) {
            String s = "";
            s = s + filter.getDescription() + "|";
            for (String extension : filter.getExtensions()) {
                s = s + "*." + extension + ";";
            }
            s = s + "|";
            typesS = typesS + s;
        }
        if (isShowAllFilesExtension())
            typesS = typesS + JNativeFileChooser.i18n_allFiles + "|*.*";

        // Prints the built string to standard output.
        System.out.println("typesS = " + typesS);
        dialog.setFilter(typesS);
        // '|' matches the character used to build the string above.
        dialog.setFilterSeparator('|');
    }

    @Override
    public String getSelectedFileType() {
        System.out.println("dialog.getFilter() = " + dialog.getFilter());
        System.out.println("dialog.getFilterIndex() = " + dialog.getFilterIndex());
        return dialog.getFilter();
    }
}
