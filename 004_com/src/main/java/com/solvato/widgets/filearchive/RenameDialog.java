/*
 * Shows input dialogs, with the main window as parent and localized title and message text from
 * UMSwingFactory_HC. One dialog renames an existing tree group and the other creates a new
 * playlist group. When the dialog returns null, as on cancel, the node is left unchanged or no
 * group is made.
 */
package com.solvato.widgets.filearchive;

import com.solvato.id3.PlaylistNode2;
import com.solvato.id3.TreeNode2;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;

import javax.swing.JOptionPane;

public class RenameDialog extends JOptionPane {
	
	
	public static void renameGroup(TreeNode2 item) {
		String title  = UMSwingFactory_HC.getInstance().createMessage("filearchive,dialogs,fa_rename_group,title");
		String msg = UMSwingFactory_HC.getInstance().createMessage("filearchive,dialogs,fa_rename_group,message");
		// The field is prefilled with the node's current display name, and the cast expects the
		// dialog to return a String or null.
		String  value = (String) MyUMJOptionPane.showInputDialog(SolvaTo_GUI.getInstance(),msg, title, JOptionPane.PLAIN_MESSAGE, null, null, item.getDisplayName());
		if (value != null) {
			item.setName(value);
		}
	}
	
	/**
	 * Opens the new-group dialog on its own and discards the group it returns.
	 */
	public static void main(String[] args) {
		RenameDialog.createGroup();
	}
	
	public static PlaylistNode2 createGroup() {
		PlaylistNode2 group = null;
		String title  = UMSwingFactory_HC.getInstance().createMessage("filearchive,dialogs,fa_new_group,title");
		String msg = UMSwingFactory_HC.getInstance().createMessage("filearchive,dialogs,fa_new_group,message");
		// The field starts empty, and any confirmed entry, even a blank one, becomes the new
		// group's name.
		String  value = (String) MyUMJOptionPane.showInputDialog(SolvaTo_GUI.getInstance(),msg, title, JOptionPane.PLAIN_MESSAGE, null, null, "");
		if (value != null) {
			group = new PlaylistNode2(value);
		}
		return group;
	}
}
