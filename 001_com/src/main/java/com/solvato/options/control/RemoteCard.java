/*
 * Hosts a single RemoteControlPanel that fills the card. Sizing and preference load/save calls are
 * passed straight through to that panel.
 */
package com.solvato.options.control;

import com.solvato.main.controls.CardPanel;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.options.RemoteControlPanel;

import java.awt.Container;

public class RemoteCard extends CardPanel {

	private RemoteControlPanel remoteControlPanel = new RemoteControlPanel();

	public RemoteCard(Container parent) {
		super(parent);
	    setLayout(new MyMigLayout(
                "ins 0",
                "[fill,grow]",
                "[fill,grow]"
        ));
	    add(remoteControlPanel, "grow");
	}

	public void updatePanelsize() {
		remoteControlPanel.expandPreferredSize();
	}

    /**
     * saveState and readState map onto the panel's savePreferences and loadPreferences.
     */
    public void saveState() {
        remoteControlPanel.savePreferences();
    }

    public void readState() {
        remoteControlPanel.loadPreferences();
    }

}
