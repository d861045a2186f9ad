/*
 * Card panel that holds a RemoteControlPanel stretched to fill it. saveState and readState hand
 * off to the panel's saveSettings and loadSettings.
 */
package com.solvato.options.control;

import com.solvato.main.controls.CardPanel;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.options.RemoteControlPanel;

import java.awt.Container;

public class RemoteCard extends CardPanel {
	private RemoteControlPanel remoteControlPanel;

	public RemoteCard(Container parent) {
		super(parent);

		setLayout(new MyMigLayout("insets 0 0 0 0", "[fill,grow]", "[]"));

		remoteControlPanel = new RemoteControlPanel();
		add(remoteControlPanel);

		setLayout(new MyMigLayout("ins 0", "[fill,grow]", "[fill,grow]"));
		add(remoteControlPanel, "grow");
	}

	public void saveState() {
		remoteControlPanel.saveSettings();
	}

	public void readState() {
		remoteControlPanel.loadSettings();
	}
}
