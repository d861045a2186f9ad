package com.solvato.widgets.filearchive.previewplayer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JCheckBoxMenuItem;

import org.junit.jupiter.api.Test;

import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;

/** The preview player's options menu, as the preview player builds it: check items that keep their setting. */
class PreviewPlayerMenuTest {

    @Test
    void optionItemsAreCheckItemsThatStoreTheirSetting() {
        PreviewPlayerMenu menu = new PreviewPlayerMenu(null, new UMJToggleButton());
        JCheckBoxMenuItem item = (JCheckBoxMenuItem) UMSwingFactory_HC.getInstance().getMenuItem(menu, "load_track_on_change");
        boolean before = SystemPreferences.getInstance().getPreviewPlayerLoadTrackOnChange();
        item.doClick();
        assertEquals(!before, SystemPreferences.getInstance().getPreviewPlayerLoadTrackOnChange());
        assertEquals(!before, item.isSelected());
    }
}
