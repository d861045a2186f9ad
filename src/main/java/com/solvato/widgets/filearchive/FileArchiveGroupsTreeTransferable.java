/*
 * Packages a TrackGroup so it can travel through AWT data transfer; requesters check the static
 * flavor with isDataFlavorSupported and then call getTransferData, and any other flavor raises
 * UnsupportedFlavorException.
 */
package com.solvato.widgets.filearchive;

import com.solvato.id3.TrackGroup;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Transferable that carries one TrackGroup. Its only flavor is fileArchiveGroupFlavor, and
 * it hands back the group instance it holds.
 */
public class FileArchiveGroupsTreeTransferable implements Transferable {

	/**
	 * DataFlavor equality compares MIME type and representation class, so any flavor built from
	 * TrackGroup.class matches regardless of its name.
	 */
	public  static final DataFlavor fileArchiveGroupFlavor = new DataFlavor(TrackGroup.class,"TrackGroup");
	private static DataFlavor[] flavors = {fileArchiveGroupFlavor};
	
    private TrackGroup group;
	
	
	public FileArchiveGroupsTreeTransferable(TrackGroup group) {
		this.group = group;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// A null flavor throws NullPointerException here instead of returning false.
		return flavor.equals(fileArchiveGroupFlavor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException, IOException {
	    
	    if (flavor.equals(fileArchiveGroupFlavor)) {
            // Returns null if the transferable was built with a null group.
            return group; 
        }
        else {
            throw new UnsupportedFlavorException(flavor);
        }
	}

}
