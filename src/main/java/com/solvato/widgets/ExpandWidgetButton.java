/*
 * A toggle button that, whenever its selection changes, tells the shared FileArchivePanel to
 * expand or collapse the widget passed to its constructor. It is skinned by a path key only when
 * an inherited skin is present.
 */
package com.solvato.widgets;

import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Objects;

public abstract class ExpandWidgetButton extends UMToggleButton {

    UMWidget_AC widget_ac;
    @Override
    public void updateUI() {
        if(umSkin != null) {
            skinItNew("general/jtogglebutton[@id='expand_widget']");
        }
    }


    public ExpandWidgetButton(UMWidget_AC widget_ac) {
        this.widget_ac = widget_ac;
        final ExpandWidgetButton button = Objects.requireNonNull(this);
        addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Runs for both selection and deselection, so the panel's expanded state always
                // follows isSelected().
                FileArchivePanel.getInstance().setWidgetExpanded(button.widget_ac, button.isSelected());
            }
        });
        updateUI();
    }

    @Override
    public int getPlayerID() {
        // Returns -1 while the inherited player is null.
        if(player != null) return player.getPlayerID();
        else return -1;
    }
}
