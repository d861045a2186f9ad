/*
 * Accepts file drops on the cover panel. Any transfer that offers a file list can be dropped. On
 * import, each file whose extension is one of the listed image types is passed to
 * CoverPanel.onImageDropped.
 */
package com.solvato.widgets.filearchive;

import com.bley.java.io.HC_Persistence;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class CoverPanelTransferHandler extends TransferHandler {
	private Logger logger = Logger.getLogger(getClass().getName());

    private List<String> imageExtensions;

    private CoverPanel coverPanel;

    public CoverPanelTransferHandler(CoverPanel coverPanel) {
        this.coverPanel = coverPanel;

        // The extension is lowercased before lookup, so this list only needs lowercase entries;
        // "PNG" matches "png".
        imageExtensions = Arrays.asList("png", "jpeg", "jpg", "gif", "bmp");
    }

    @Override
    public boolean canImport(TransferSupport support) {
        support.getDataFlavors();

        Transferable t = support.getTransferable();

        // The check is on the transfer flavor alone; filtering by extension happens only in
        // importData.
        if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            return true;
        }

        return false;
    }

    @Override
    public boolean canImport(JComponent c, DataFlavor[] transferFlavors) {
        // This older overload always refuses, so only the TransferSupport variant decides.
        return false;
	}

    @Override
    public boolean importData(JComponent comp, Transferable t) {
        if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            Object obj = null;
            try {
                obj = t.getTransferData(DataFlavor.javaFileListFlavor);

                List<File> list = (List<File>) obj;
                for (File file : list) {
                    String ext = HC_Persistence.getExtension(file.getAbsolutePath());
                    // Each matching file triggers its own onImageDropped call, so dropping two
                    // images calls it twice.
                    if (this.imageExtensions.contains(ext.toLowerCase())) {
                        coverPanel.onImageDropped(file);
                    }
                }
            } catch (UnsupportedFlavorException e) {
            } catch (IOException e) {
            }
        }

        // Returns true in every case, including when no file matched or reading the transfer data
        // threw.
        return true;
    }
}
