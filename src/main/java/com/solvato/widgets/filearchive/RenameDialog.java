/*
 * Asks the user for a group name through an input dialog, either to rename an existing TrackGroup
 * or to build a new one.
 */
package com.solvato.widgets.filearchive;

import com.solvato.id3.TrackGroup;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;

import javax.swing.JOptionPane;

public class RenameDialog extends JOptionPane
{
	/**
	 * Lässt den Benutzer einen neuen Namen für die gegebene Gruppe eingeben.
	 * @param item {@link TrackGroup}
	 */
	public static void rename(TrackGroup item)
	{
		String title = UMSwingFactory_HC.getInstance().createMessage("filearchive,dialogs,fa_rename_group,title");
		String msg = UMSwingFactory_HC.getInstance().createMessage("filearchive,dialogs,fa_rename_group,message");
		String value;
		// The field is prefilled with the current display name. Cancelling returns null and leaves
		// the name unchanged, while an empty entry is still set as the new name.
		if ((value = (String) MyUMJOptionPane.showInputDialog(SolvaTo_GUI.getInstance(), msg, title, PLAIN_MESSAGE, null, null, item.getDisplayName())) != null)
			item.setName(value);
	}

	/**
	 * Lässt den Benutzer einen neuen Gruppennamen eingeben.
	 * @return {@link TrackGroup}
	 */
	public static TrackGroup createGroup()
	{
		TrackGroup group = null;

		String title = UMSwingFactory_HC.getInstance().createMessage("filearchive,dialogs,fa_new_group,title");
		String msg = UMSwingFactory_HC.getInstance().createMessage("filearchive,dialogs,fa_new_group,message");
		String value;
		// Returns null when the user cancels. An empty entry still creates a group with an empty
		// name.
		if ((value = (String) MyUMJOptionPane.showInputDialog(SolvaTo_GUI.getInstance(), msg, title, PLAIN_MESSAGE, null, null, "")) != null)
			group = new TrackGroup(value);

		return group;
	}
}
