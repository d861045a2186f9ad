/*
 * Options card that fills its whole area with a single McpServerPanel and forwards saveState and
 * readState to that panel's saveSettings and refreshState.
 */
package com.solvato.options.control;

import com.solvato.main.controls.CardPanel;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.options.McpServerPanel;

import java.awt.Container;

/**
 * Card showing the MCP server settings panel
 */
@SuppressWarnings("serial")
public class McpCard extends CardPanel {

	private final McpServerPanel mcpServerPanel = new McpServerPanel();

	public McpCard(Container parent) {
		super(parent);

		setLayout(new MyMigLayout("ins 0", "[fill,grow]", "[fill,grow]"));

		add(mcpServerPanel, "grow");
	}

	public void saveState() {
		mcpServerPanel.saveSettings();
	}

	public void readState() {
		mcpServerPanel.refreshState();
	}
	
}
