/*
 * Frame that hosts an InfoPanelSwingXWSNew in a scroll pane on a dark gray background; the
 * package-visible panel lets the background loader resize it and repack this frame.
 */
package com.solvato.widgets.advertising;

import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.main.view.swingcomponents.UMJScrollPane;

import java.awt.Color;

public class InfoPopup extends UMJFrame {

	InfoPanelSwingXWSNew umInfoPanel;

	public InfoPopup() {
		this.setSize(600, 600);

		UMJScrollPane scrollPane;
		this.umInfoPanel = new InfoPanelSwingXWSNew();
		this.umInfoPanel.setOpaque(true);
		this.umInfoPanel.setBackground(new Color(50, 50, 50));

		scrollPane = new UMJScrollPane(this.umInfoPanel);

		this.add(scrollPane);

		// pack replaces the 600x600 size set above with the preferred size of the contents.
		this.pack();
	}

	@Override
	public void setVisible(boolean b) {
		setLocationRelativeTo(SolvaTo_GUI.getInstance());
		super.setVisible(b);
	}

}
