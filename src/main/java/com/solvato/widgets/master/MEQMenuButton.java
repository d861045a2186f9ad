/*
 * Shows the master equalizer's menu at the point where the mouse is pressed on this button, by
 * calling the equalizer it was built with. It keeps no state, and it reports itself to observers
 * under the master equalizer menu component id and type.
 */
package com.solvato.widgets.master;

import com.solvato.effects.UMEqualizer;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerButton;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 *
 * Menu button for the equalizer in the master effects
 */
public class MEQMenuButton extends SoundPlayerButton {

    UMEqualizer umEqualizer;

    public MEQMenuButton(UMEqualizer umEqualizer) {
        super("master_effects,equalizer,b_menu", "meq_menu_on");
        this.umEqualizer = umEqualizer;
        skinIt("master_effects,equalizer,button", "menu");
        addMouseListener(new MouseAdapter() {
            private MEQMenuButton menuButton = MEQMenuButton.this;

            @Override
            public void mousePressed(MouseEvent me) {
                // The point is relative to this button, because a MouseEvent's point is given in
                // its source component's coordinates. No button check is made, so any mouse button
                // opens the menu.
                menuButton.umEqualizer.showMenu(me.getPoint());
            }
        });
    }

    /**
     * The button has nothing to persist, so saving and restoring state do nothing.
     */
    @Override
    public void saveState() {
    }

    @Override
    public void readState() {
    }

    //----- ObservableButton implementation ----------------------------------
    /**
     * @return the button id
     */
    @Override
    public String getObservableUIComponentID() {
        return UMComponentTypeEnum.MASTER_BUTTON_EQ_MENU.getType();
    }

    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.MASTER_BUTTON_EQ_MENU.getObservableUIComponentType();
    }

    /**
     * Action events are ignored, so the menu opens only through the mousePressed handler above.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
    }
}
