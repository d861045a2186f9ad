package com.solvato.widgets.filearchive;

import com.solvato.id3.FileArchiveGroup;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Transferable that carries one FileArchiveGroup. Its only flavor is fileArchiveGroupFlavor, and
 * it hands back the group instance it holds.
 */
public class FileArchiveGroupsTreeTransferable implements Transferable {

	public  static final DataFlavor fileArchiveGroupFlavor = new DataFlavor(FileArchiveGroup.class,"FileArchiveGroup");
	private static DataFlavor[] flavors = {fileArchiveGroupFlavor};
	
    private FileArchiveGroup group;
	
	
	public FileArchiveGroupsTreeTransferable(FileArchiveGroup group) {
		this.group = group;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return flavor.equals(fileArchiveGroupFlavor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException, IOException {
	    
	    if (flavor.equals(fileArchiveGroupFlavor)) {
            return group; 
        }
        else {
            // Every other flavor is refused, as the Transferable contract requires.
            throw new UnsupportedFlavorException(flavor);
        }
	}

}
