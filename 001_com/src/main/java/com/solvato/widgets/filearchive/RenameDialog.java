/*
 * Static helpers that show localized input dialogs over the main window, either to rename a group
 * item or to create a new group.
 */
package com.solvato.widgets.filearchive;

import com.solvato.id3.FileArchiveGroup;
import com.solvato.id3.ArchiveGroupItem;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;

import javax.swing.JOptionPane;

public class RenameDialog extends JOptionPane {

    /**
     * The input field starts with the current name. A null result leaves the item unchanged; any
     * other string, including an empty one, becomes the new name.
     */
    public static void renameItem(ArchiveGroupItem item) {
        String title = UMSwingFactory_HC.getInstance().createMessage("filearchive,dialogs,fa_rename_group,title");
        String msg = UMSwingFactory_HC.getInstance().createMessage("filearchive,dialogs,fa_rename_group,message");
        String value = (String) MyUMJOptionPane.showInputDialog(SolvaTo_GUI.getInstance(), msg, title, JOptionPane.DEFAULT_OPTION, null, null, item.getName());

        if (value != null) {
            item.setName(value);
        }
    }

    /**
     * Only opens the new-group dialog and discards the result.
     */
    public static void main(String[] args) {
        createGroup();
    }

    /**
     * Returns null when the dialog yields null. Otherwise it returns a new group named exactly as
     * typed, starting from an empty field.
     */
    public static FileArchiveGroup createGroup() {
        FileArchiveGroup group = null;
        String title = UMSwingFactory_HC.getInstance().createMessage("filearchive,dialogs,fa_new_group,title");
        String msg = UMSwingFactory_HC.getInstance().createMessage("filearchive,dialogs,fa_new_group,message");
        String value = (String) MyUMJOptionPane.showInputDialog(SolvaTo_GUI.getInstance(), msg, title, JOptionPane.DEFAULT_OPTION, null, null, "");

        if (value != null) {
            group = new FileArchiveGroup(value);
        }
        return group;
    }
}
