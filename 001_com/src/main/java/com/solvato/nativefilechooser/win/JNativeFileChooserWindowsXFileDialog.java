/*
 * Adapts a Tomahawk XFileDialog to the chooser interface. The constructor picks a visible Frame as
 * owner, trying the given window and then the top frame, and otherwise builds an ownerless dialog;
 * it then sets the start directory. Each show call switches the dialog's mode and turns the
 * returned bare names into full paths against the dialog's current directory. setFileFilter keeps
 * the filter array so that getSelectedFileType can map the chosen filter index back to an
 * extension. The multiSelection flag is read only when the open dialog is shown.
 */
package com.solvato.nativefilechooser.win;

import com.bley.javax.swing.Swing_HC;
import com.solvato.nativefilechooser.FC_Extension;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.nativefilechooser.UMNativeFileChooser;
import com.solvato.util.HC_OS;
import com.solvato.util.HC_Persistence;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.filechooser.FileNameExtensionFilter;

import net.tomahawk.ExtensionsFilter;
import net.tomahawk.XFileDialog;

public class JNativeFileChooserWindowsXFileDialog implements UMNativeFileChooser {

    private XFileDialog dialog;
    private String title = "";
    private Logger logger = Logger.getLogger(getClass().getName());
    private boolean showAllFilesExtension = true;
    /**
     * Read by showOpenDialog to choose between getFiles and getFile.
     */
    private boolean multiSelection = true;
    /**
     * Kept in the same order as the filters added to the dialog, so a selected filter index can be
     * mapped back; null until setFileFilter runs.
     */
    private FileNameExtensionFilter[] extensions;
    private File parentDir;
    private boolean saveDialog;

    public void setShowAsSheet(boolean showAsSheet) {
    }

    public JNativeFileChooserWindowsXFileDialog(Window window, File parentDir, boolean saveDialog, boolean multiSelection) {
        this.parentDir = parentDir;
        this.saveDialog = saveDialog;
        this.multiSelection = multiSelection;
        XFileDialog.setTraceLevel(0);
        // A null window is replaced by the top frame. Only a visible Frame becomes the owner, so a
        // dialog window or a hidden frame falls through to the top-frame check.
        if (window == null) {
            window = Swing_HC.getTopFrame();
        }
        if (window != null && window instanceof Frame && window.isVisible()) {
            dialog = new XFileDialog((Frame) window);
        } else {
            Window topFrame = Swing_HC.getTopFrame();
            if (topFrame != null &&
                    topFrame instanceof Frame &&
                    topFrame.isVisible()) {
                dialog = new XFileDialog((Frame) topFrame);
            } else {
                // With no visible Frame available, the dialog is built without an owner.
                dialog = new XFileDialog("");
            }
        }
        // A null parentDir leaves the dialog's directory unset.
        if (parentDir != null)
            dialog.setDirectory(parentDir.getAbsolutePath());
    }

    /**
     * Defaults: the top frame as owner, no start directory, open mode and multi-selection on.
     */
    public JNativeFileChooserWindowsXFileDialog() {
        this(Swing_HC.getTopFrame(), null, false, true);
    }


    /**
     * The dialog's current directory, without showing it; null while it has none.
     */
    public File getLastDirectory() {
        String name = dialog.getDirectory();
        File file = name != null ? new File(name) : null;
        // A directory string that names a regular file is reduced to its parent.
        if (file != null && file.isFile())
            file = file.getParentFile();
        return file;
    }

    public File[] showOpenDialog() {
        // mode 0: open dialog
        dialog.setMode2(0);
        String[] files = null;
        // With multi-selection the dialog returns several names; otherwise a single name is
        // wrapped in a one-element array. A null answer from either call gives a null result.
        if (multiSelection)
            files = dialog.getFiles();
        else    {
            String file = dialog.getFile();
            if (file != null)
                files = new String[] {file};
        }
        File[] result = null;
        if (files != null) {
            result = new File[files.length];
            int i = 0;
            for (String file : files) {
                result[i] = getAbsoluteFile(file);
                i++;
            }
        }
        return result;
    }

    /**
     * Joins the name to the directory the dialog reports at call time, using the platform
     * separator; for example, directory C:\docs and name a.txt give C:\docs\a.txt.
     */
    private File getAbsoluteFile(String file) {
        String dir = dialog.getDirectory();
        return new File(dir + File.separator + file);
    }

    public File showSaveDialog() {
        // mode 1: save dialog
        dialog.setMode2(1);
        // A null save file gives null; otherwise the name is resolved against the dialog's
        // directory.
        String saveFile = dialog.getSaveFile();
        if (saveFile != null)
            return getAbsoluteFile(saveFile);
        else return null;
    }


    public void setDialogTitle(String title) {
        dialog.setTitle(title);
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


    public void setFileFilter(FileNameExtensionFilter... filter) {
        // Stored before the dialog is updated; getSelectedFileType indexes this same array.
        this.extensions = filter;
        // Clears earlier filters, so a repeated call replaces the list rather than extending it.
        dialog.resetFilters();
        // A null array throws NullPointerException here, after the dialog's filters have already
        // been cleared.
        for (FileNameExtensionFilter fileNameExtensionFilter : filter) {
            java.util.List<String> ext = new ArrayList<String>();
            for (String s : fileNameExtensionFilter.getExtensions()) {
                ext.add(s);
            }
            final ExtensionsFilter extensionsFilter = new ExtensionsFilter(fileNameExtensionFilter.getDescription(), ext);
            dialog.addFilters(extensionsFilter);
        }
        // The all-files entry uses the pattern "*" and comes after every real filter, so its index
        // is one past the last stored filter.
        if (isShowAllFilesExtension())  {
            java.util.List<String> ext = new ArrayList<String>();
            ext.add("*");
            final ExtensionsFilter allFilesExtensionsFilter = new ExtensionsFilter(JNativeFileChooser.i18n_allFiles, ext);
            dialog.addFilters(allFilesExtensionsFilter);
        }


    }


    public boolean isShowAllFilesExtension() {
        return showAllFilesExtension;
    }


    public void setShowAllFilesExtension(boolean showAllFilesExtension) {
        this.showAllFilesExtension = showAllFilesExtension;
    }


    public Object getDialog() {
        return dialog;
    }


    public void setFileSelectionMode(int fileSelectionMode) {
        System.out.println("setFileSelectionMode-not yet implemented");
    }


    public void setApproveButtonText(String approveButtonText) {
        System.out.println("setApproveButtonText-not yet implemented");
    }


    public void setApproveButtonToolTipText(String toolTipText) {
        System.out.println("setApproveButtonToolTipText-not yet implemented");
    }


    public void setMultiSelectionEnabled(boolean multiSelection) {
        this.multiSelection = multiSelection;
    }

    @Override
    public String getSelectedFileType() {

        // The dialog index is treated as one-based. Index 1 maps to extensions[0] and returns its
        // first extension. Index 0 gives -1 and the all-files entry gives extensions.length; both
        // return null.
        final int selectedFilterIndex = dialog.getSelectedFilterIndex() - 1;
        if (extensions != null && selectedFilterIndex >= 0 && selectedFilterIndex < extensions.length)
            return extensions[selectedFilterIndex].getExtensions()[0];
        return null;
    }

    public void setFileName(String fileName) {
        // On Windows the name first passes through HC_Persistence.sanitizeFilename; on other
        // platforms it is passed on unchanged.
        if (HC_OS.isWindows())
            fileName = HC_Persistence.sanitizeFilename(fileName);
        dialog.setFilename(fileName);
    }
}
