package com.solvato.widgets.filearchive;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Handles drag-and-drop events on file archive objects.
 * Each call is only logged to the console.
 */
public final class FileTransferHandler extends TransferHandler {
  /**
   * Return whether a drop of arbitrary content
   * currently does.
   * @param transferComponent component where transfer occurred.
   * @param transferFlavors data flavors.
   * @return always true.
   */
  public final boolean canImport(JComponent transferComponent, DataFlavor[] transferFlavors) {
    // Accepts any flavor on any component.
    System.out.println("canImport");
    return true;
  }

  /**
	 * Export the data represented by this component
	 * to the clipboard for a copy.
   * @param dragComponent component to be copied.
   * @param clipboard clipboard.
   * @param dndAction action to be performed.
   */
  public final void exportToClipboard(JComponent dragComponent, Clipboard clipboard, int dndAction) {
    // Nothing is placed on the clipboard.
    System.out.println("exportToClipboard");
  }

  /**
	 * Return a representation of the data to
	 * be transferred for the source component.
   * @param transferable data to be transfered.
   * @return image.
   */
  public final Icon getVisualRepresentation(Transferable transferable) {
    System.out.println("icon");
    // Only this method passes the call on to TransferHandler.
    return super.getVisualRepresentation(transferable);
  }

  /**
	 * Perform a drop.
   * @param transferComponent component to import transferable.
   * @param transferable data to import.
   * @return always true.
   */
  public final boolean importData(JComponent transferComponent, Transferable transferable) {
    System.out.println("importData");
    // Reports success without reading transferable.
    return true;
  }
}
