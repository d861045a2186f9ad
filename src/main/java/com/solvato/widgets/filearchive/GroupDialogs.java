/*
 * Provides two static name dialogs parented to the main frame. renameGroup pre-fills the current
 * query and writes the answer back to the SearchSource. createGroup starts empty and builds a new
 * ArchiveFolder from the answer.
 */
package com.solvato.widgets.filearchive;

import com.solvato.main.view.MainFrame;
import com.solvato.main.view.swingcomponents.OptionPane;

import javax.swing.JOptionPane;

public final class GroupDialogs extends JOptionPane
{
    public static void renameGroup(SearchSource source)
    {
        String response = (String) OptionPane.showInputDialog(
                MainFrame.getInstance(), /*parent*/
                "Name", /*message*/
                "Gruppe umbenennen", /*title*/
                JOptionPane.PLAIN_MESSAGE, /*msgType*/
                null, /*icon*/
                null, /*selectionValues*/
                source.getQuery() /*initialSelectionValue*/);

        // Cancelling yields null and leaves the query unchanged; an empty answer is still applied.
        if (response != null) {
            source.setQuery(response);
        }
    }

    public static ArchiveFolder createGroup()
    {
        String response = (String) OptionPane.showInputDialog(
                MainFrame.getInstance(), /*parent*/
                "Name", /*message*/
                "Neue Gruppe", /*title*/
                JOptionPane.PLAIN_MESSAGE, /*msgType*/
                null, /*icon*/
                null, /*selectionValues*/
                "" /*initialSelectionValue*/);

        ArchiveFolder newArchiveFolder = null;
        // Returns null when the dialog is cancelled; an empty name still creates a folder.
        if (response != null) {
            newArchiveFolder = new ArchiveFolder(response);
        }

        return newArchiveFolder;
    }
}
