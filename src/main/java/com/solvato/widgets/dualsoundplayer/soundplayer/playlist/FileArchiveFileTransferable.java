/*
 * Wraps a list of archive files as a Transferable for Swing data transfer under one custom flavor;
 * a receiver that asks for that flavor gets the list back, and any other flavor is refused.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;

public class FileArchiveFileTransferable implements Transferable {

    public static final DataFlavor dataFlavor = new DataFlavor(UMFileArchiveFile[].class, "FileArchiveFile");
    /**
     * getTransferDataFlavors hands out this static array itself, and every instance shares it.
     */
    private static DataFlavor[] flavors = {dataFlavor};


    /**
     * The internal list of UMFileArchiveFile, that will be returned in {@link #getTransferData(DataFlavor)}
     */
    private List<UMFileArchiveFile> files;


    public FileArchiveFileTransferable(List<UMFileArchiveFile> umSoundFile) {
        // The list is kept by reference, so later changes the caller makes to it show up in the
        // transferred data.
        this.files = umSoundFile;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavor.equals(dataFlavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (flavor.equals(dataFlavor)) {
            return files;
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }
}
