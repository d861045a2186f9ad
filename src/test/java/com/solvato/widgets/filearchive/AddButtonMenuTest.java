/*
 * Checks which items of the group tree's add menu are enabled for each kind of selected group. It
 * also checks that an intelligent-group row set to a media type query yields the first media type.
 * enabled collects the names of enabled items in menu order, so each expected list fixes both the
 * set and the order. The three apply calls run in sequence on one menu, so each must set every
 * item itself rather than build on the state left before it.
 */
package com.solvato.widgets.filearchive;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import com.solvato.widgets.filearchive.tree.IntelligentGroupSelectionObject;
import com.solvato.widgets.filearchive.tree.IntelligentGroupSelectionObject.IntelligentGroupQueryEnum;
import com.solvato.widgets.filearchive.tree.TestObject;

/** The group tree's add menu enables the commands that the selected kind of group takes. */
class AddButtonMenuTest {

    /**
     * getName serves as the item's id, so each menu item must carry a name.
     */
    private static List<String> enabled(ButtonAddToFAGP.AddFileMenu menu) {
        List<String> ids = new ArrayList<>();
        for (Component c : menu.getComponents()) {
            if (c.isEnabled()) {
                ids.add(c.getName());
            }
        }
        return ids;
    }

    @Test
    void eachKindOfGroupEnablesItsOwnCommands() {
        ButtonAddToFAGP button = new ButtonAddToFAGP(new JPanel());
        // AddFileMenu is an inner class, so it is created through an existing button.
        ButtonAddToFAGP.AddFileMenu menu = button.new AddFileMenu();
        menu.applySpecialFolderState();
        assertEquals(List.of("new_group"), enabled(menu));
        menu.applyRootState();
        assertEquals(List.of("new_intelligent_group", "new_group", "add_itunes_playlists", "add_m3u_playlists"), enabled(menu));
        menu.applyGroupState();
        assertEquals(List.of("new_intelligent_group", "add_cd", "new_group", "add_files", "add_dir",
                "add_itunes_playlists", "add_m3u_playlists"), enabled(menu));
    }

    @Test
    void aNewIntelligentGroupsMediaTypeQueryKeepsTheShownTypeAndOpensAgain() {
        IntelligentGroupSelectionObject row = new IntelligentGroupSelectionObject(null);
        ((JComboBox<?>) row.getMainPanel().getComponent(0)).setSelectedItem(IntelligentGroupQueryEnum.QUERY_MEDIA_TYPE);
        // Choosing the media type query in the row's first combo box makes the query hold the
        // first MediaTypesEnum constant.
        TestObject query = row.getQueryObject();
        assertSame(MediaTypesEnum.values()[0], query.getValue());

        // There is no assertion here: the test passes if a second row takes the stored query and
        // updateUI completes without an exception.
        IntelligentGroupSelectionObject reopened = new IntelligentGroupSelectionObject(null);
        reopened.setQueryObject(query);
        reopened.updateUI(); // shows the stored media type again
    }
}
