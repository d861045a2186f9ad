package com.solvato.widgets.filearchive;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/** The group tree's add button offers the commands its menu handles, as the language file lists them. */
class AddButtonMenuTest {

    @Test
    void addButtonMenuOffersEveryAddCommand() {
        ButtonAddToFAGP button = new ButtonAddToFAGP(new JPanel());
        List<String> ids = new ArrayList<>();
        for (Component c : button.new AddFileMenu().getComponents()) {
            ids.add(c.getName());
        }
        assertEquals(List.of("new_intelligent_group", "add_cd", "new_group", "add_files", "add_dir",
                "add_itunes_playlists", "add_m3u_playlists"), ids);
    }
}
