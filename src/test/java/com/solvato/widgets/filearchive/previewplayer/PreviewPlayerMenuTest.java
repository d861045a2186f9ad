/*
 * Clicks the load-track-on-change item of a freshly built preview player menu and checks two
 * things. The click must flip the stored preference. A second menu built afterwards must show the
 * flipped value as its check state. Both menus and the preference go through shared singletons, so
 * the second menu can only see the click through the stored setting.
 */
package com.solvato.widgets.filearchive.previewplayer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JCheckBoxMenuItem;

import org.junit.jupiter.api.Test;

import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;

/** The preview player's options menu, as the preview player builds it: check items that store their setting and show it when the menu opens again. */
class PreviewPlayerMenuTest {

    @Test
    void optionItemsAreCheckItemsThatStoreTheirSetting() {
        // The expectation is relative to the starting value, so the check holds whichever value is
        // stored. Each run flips the stored preference and leaves it flipped.
        boolean before = SystemPreferences.getInstance().getPreviewPlayerLoadTrackOnChange();
        // doClick fires the item as a user click would, including toggling its own check state,
        // before the preference is read back.
        item(new PreviewPlayerMenu(null, new UMJToggleButton())).doClick();
        assertEquals(!before, SystemPreferences.getInstance().getPreviewPlayerLoadTrackOnChange());
        // the menu opened next shows the stored setting
        assertEquals(!before, item(new PreviewPlayerMenu(null, new UMJToggleButton())).isSelected());
    }

    private static JCheckBoxMenuItem item(PreviewPlayerMenu menu) {
        // The item is looked up by the menu and its key. The cast throws ClassCastException if the
        // factory did not build a check item, so the cast is part of what the test checks.
        return (JCheckBoxMenuItem) UMSwingFactory_HC.getInstance().getMenuItem(menu, "load_track_on_change");
    }
}
