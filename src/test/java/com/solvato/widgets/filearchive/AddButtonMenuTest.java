package com.solvato.widgets.filearchive;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/** The group tree's add menu enables the commands that the selected kind of group takes. */
class AddButtonMenuTest {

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
        ButtonAddToFAGP.AddFileMenu menu = button.new AddFileMenu();
        menu.applySpecialFolderState();
        assertEquals(List.of("new_group"), enabled(menu));
        menu.applyRootState();
        assertEquals(List.of("new_intelligent_group", "new_group", "add_itunes_playlists", "add_m3u_playlists"), enabled(menu));
        menu.applyGroupState();
        assertEquals(List.of("new_intelligent_group", "add_cd", "new_group", "add_files", "add_dir",
                "add_itunes_playlists", "add_m3u_playlists"), enabled(menu));
    }
}
