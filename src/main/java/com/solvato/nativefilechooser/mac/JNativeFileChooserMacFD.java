/*
 * Builds one AWT FileDialog in the constructor and reuses it for every show call. Each show call
 * sets its own LOAD or SAVE mode before making the dialog visible. The dialog's parent is the
 * owner when that is a JFrame, and a new JFrame otherwise. Results are rebuilt from the dialog's
 * directory and file name, so at most one file comes back, even from showOpenDialog. All filters
 * merge into one extension set checked by a FilenameFilter; several other setters do nothing, and
 * several queries return null or false.
 */
package com.solvato.nativefilechooser.mac;

import com.solvato.nativefilechooser.FC_Extension;
import com.solvato.nativefilechooser.UMNativeFileChooser;
import com.solvato.util.HC_Persistence;

import java.awt.FileDialog;
import java.awt.Window;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * File chooser for Mac OS X based on the AWT FileDialog.
 */
public class JNativeFileChooserMacFD implements UMNativeFileChooser {
    private Logger logger = Logger.getLogger(JNativeFileChooserMacFD.class.getName());
    private Window owner;
    private File parentDir;
    private boolean saveDialog;
    private boolean multiSelection;

    public void setShowAsSheet(boolean showAsSheet) {
    }

    public JNativeFileChooserMacFD(Window owner, File parentDir, boolean saveDialog, boolean multiSelection) {
        initDialog(owner, parentDir, saveDialog, multiSelection);
    }


    public void setFileName(String fileName) {
    }

    public void setFileSelectionMode(int fileSelectionMode) {
    }

    public void setApproveButtonText(String approveButtonText) {
    }

    public void setMultiSelectionEnabled(boolean multiSelection) {
        this.multiSelection = multiSelection;
    }

    public void setApproveButtonToolTipText(String toolTipText) {
    }


    public Object getDialog() {
        return null;
    }

    private FileDialog fileDialog;
    /**
     * Runs from the constructor, and every method that touches fileDialog depends on it. parentDir
     * must not be null, because getAbsolutePath is called on it.
     */
    private void initDialog(Window owner, File parentDir, boolean saveDialog, boolean multiSelection) {
        JFrame jFrame = null;
        if (owner instanceof JFrame)    {
            jFrame = (JFrame) owner;
        } else  {
            jFrame = new JFrame();
        }
        this.owner = owner;
        this.parentDir = parentDir;
        this.saveDialog = saveDialog;
        this.multiSelection = multiSelection;

        fileDialog = new FileDialog(jFrame);
        // Sets the initial mode, although both show methods overwrite it before showing.
        if (saveDialog) {
            fileDialog.setMode(FileDialog.SAVE);
        } else  {
            fileDialog.setMode(FileDialog.LOAD);
        }
        fileDialog.setDirectory(parentDir.getAbsolutePath());
    }

    public File getLastDirectory() {
        return null;
    }


    public File[] showOpenDialog() {
        File[] result = null;
        fileDialog.setMode(FileDialog.LOAD);
        // setVisible on a modal FileDialog blocks until the dialog closes; a null file name
        // afterwards means nothing was chosen, and the method returns null.
        fileDialog.setVisible(true);
        if (fileDialog.getFile() == null)
            return null;
        result = new File[1];
        // Directory and name are joined with the platform separator into a one-element array,
        // whatever multiSelection holds.
        result[0] = new File(fileDialog.getDirectory() + File.separator + fileDialog.getFile());
        return result;
    }

    public File showSaveDialog() {
        fileDialog.setMode(FileDialog.SAVE);
        fileDialog.setVisible(true);
        if (fileDialog.getFile() == null)
            return null;
        return new File(fileDialog.getDirectory() + File.separator + fileDialog.getFile());
    }

    public void setDialogTitle(String title) {
        fileDialog.setTitle(title);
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
        // A null array keeps any earlier filter.
        if (filter == null)
            return;
        // Extensions from all filters are merged into one set, so the dialog cannot tell the
        // filters apart.
        final HashSet<String> extensionSet = new HashSet<String>();
        for (FileNameExtensionFilter fileNameExtensionFilter : filter) {
            extensionSet.addAll(Arrays.asList(fileNameExtensionFilter.getExtensions()));
        }
        fileDialog.setFilenameFilter(new FilenameFilter() {
            // The name's extension is lower-cased before the lookup, so with set {png, jpg} an
            // extension "PNG" becomes "png" and is accepted. A name for which getExtension gives
            // null is rejected.
            public boolean accept(File dir, String name) {
                String extension = HC_Persistence.getExtension(name);
                if (extension != null)  {
                    extension = extension.toLowerCase();
                    return extensionSet.contains(extension);
                } else  {
                    return false;
                }
            }
        });
    }

    public boolean isShowAllFilesExtension() {
        return false;
    }

    public void setShowAllFilesExtension(boolean showAllFilesExtension) {
    }

    public String getSelectedFileType() {
        return null;
    }
}
