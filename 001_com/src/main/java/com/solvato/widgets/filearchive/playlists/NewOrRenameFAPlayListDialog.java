/*
 * Shows input dialogs that ask the user for the name of a new file-archive playlist or group. Each
 * method loads a localized title and message and hands them, with a callback, to
 * UMJOptionPane.showInputDialog, parented to the window that contains the given component.
 */
package com.solvato.widgets.filearchive.playlists;

import com.solvato.id3.ArchiveGroupItem;
import com.solvato.main.view.swingcomponents.UMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.util.UMRunnable;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class NewOrRenameFAPlayListDialog extends JOptionPane
{
    /**
     * Opens the dialog 'new play list...'.
     */
    public static void showNewPlaylistDialog(final Component comp, ArchiveGroupItem parent, final UMRunnable callback)
    {
    	// The title and message use XPath-style keys here, while the group dialog uses
    	// comma-separated keys through createMessage only.
    	final String title = UMSwingFactory_HC.getInstance().createMessageNew("filearchive/playlists/dialog[@id='new_playlist']/title");
    	final String msg = UMSwingFactory_HC.getInstance().createMessage("filearchive/playlists/dialog[@id='new_playlist']/message");

        // In JOptionPane argument order this is a plain message type (-1), no icon and no fixed
        // choices, so a free-text field is shown, prefilled with the parent item's name.
        UMJOptionPane.showInputDialog(callback, SwingUtilities.getRoot(comp), msg,
                title, -1, null, null, parent.getName());
        return;
    }
    
    /**
     * Opens the dialog 'new group...'.
     */
    public static void showNewGroupDialog(final Component comp, final UMRunnable callback)
    {
    	final String title = UMSwingFactory_HC.getInstance().createMessage("filearchive,dialogs,fa_new_group,title");
    	final String msg = UMSwingFactory_HC.getInstance().createMessage("filearchive,dialogs,fa_new_group,message");

        // The text field starts empty because no parent name is offered.
        UMJOptionPane.showInputDialog(callback, SwingUtilities.getRoot(comp), msg,
                title, -1, null, null, "");
        return;
    }
}
