/*
 * Static helpers that show text-input dialogs for naming a new playlist or a new group. Each one
 * looks up its title and message texts and then calls UMJOptionPane.showInputDialog, parented on
 * the root of c and carrying afterJob.
 */
package com.solvato.widgets.filearchive.playlists;

import com.solvato.id3.TreeNode2;
import com.solvato.main.view.swingcomponents.UMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.util.UMRunnable;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class NewOrRenameFAPlayListDialog extends JOptionPane {

	public static void showNewPlaylistDialog(Component c, TreeNode2 tn, UMRunnable afterJob) {
                String title = UMSwingFactory_HC.getInstance().createMessageNew("filearchive/playlists/dialog[@id='new_playlist']/title");
                String msg = UMSwingFactory_HC.getInstance().createMessage("filearchive/playlists/dialog[@id='new_playlist']/message");

                // The input field starts with the node's display name, so tn must not be null.
                UMJOptionPane.showInputDialog(afterJob, SwingUtilities.getRoot(c), msg, title, JOptionPane.PLAIN_MESSAGE,
			null, null, tn.getDisplayName()); //default name
	}

        public static void showNewGroupDialog(Component c, UMRunnable afterJob) {
                String title = UMSwingFactory_HC.getInstance().createMessage("filearchive,dialogs,fa_new_group,title");
                String msg = UMSwingFactory_HC.getInstance().createMessage("filearchive,dialogs,fa_new_group,message");

                // The new-group dialog starts with an empty field.
                UMJOptionPane.showInputDialog(afterJob, SwingUtilities.getRoot(c), msg, title, JOptionPane.PLAIN_MESSAGE,
			null, null, ""); //default name
	}
}
