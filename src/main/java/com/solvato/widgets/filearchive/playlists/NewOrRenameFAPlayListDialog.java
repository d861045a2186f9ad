/*
 * Asks for a playlist name. The title and message text are looked up by skin path, then passed to
 * UMJOptionPane.showInputDialog along with the callback and the group's display name.
 */
package com.solvato.widgets.filearchive.playlists;

import com.solvato.id3.TrackGroup;
import com.solvato.main.view.swingcomponents.UMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.util.UMRunnable;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Input dialog for the name of a new playlist.
 */
public class NewOrRenameFAPlayListDialog extends JOptionPane {

	public static void show(FAPlayListsTree caller, TrackGroup group, UMRunnable actionListener) {

		String title = UMSwingFactory_HC.getInstance().createMessageNew("filearchive/playlists/dialog[@id='new_playlist']/title");

		String message = UMSwingFactory_HC.getInstance().createMessage("filearchive/playlists/dialog[@id='new_playlist']/message");

		// The dialog's parent is the calling tree's top-level ancestor, found by
		// SwingUtilities.getRoot.
		UMJOptionPane.showInputDialog(
			actionListener, SwingUtilities.getRoot(caller), message, title, JOptionPane.PLAIN_MESSAGE, null, null, group.getDisplayName());

	}

}
