/*
 * Shows a RemoteControlPanel that fills the whole card, and passes the card's save and read
 * requests on to that panel's preference methods.
 */
package com.solvato.options.control;

import com.solvato.main.controls.CardPanel;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.options.RemoteControlPanel;

import java.awt.Container;
import java.awt.Dimension;

public class RemoteCard extends CardPanel {
    private RemoteControlPanel remoteControlPanel = new RemoteControlPanel();

    public RemoteCard(Container parent) {
        super(parent);
        setLayout(new MyMigLayout("ins 0", "[fill,grow]", "[fill,grow]"));
        add(remoteControlPanel, "grow");

    }


    /**
     * Sets the panel's preferred size to 150 pixels more than its current height.
     */
    public void updatePanelsize() {
        // With the panel at 600 by 400, the preferred size becomes 600 by 550.
        remoteControlPanel.setPreferredSize(new Dimension(remoteControlPanel.getWidth(), remoteControlPanel.getHeight() + 150));
    }

    public void saveState() {
        remoteControlPanel.savePreferences();
    }

    public void readState() {
        remoteControlPanel.loadPreferences();
    }

}
