/*
 * Shows one centered "Karaoke!" label in a larger 20-point font on an opaque panel painted with
 * the look-and-feel's standard panel background; the push gaps on both axes keep the label in the
 * middle.
 */
package com.solvato.widgets.karaoke;

import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJLabel;

import javax.swing.JPanel;
import javax.swing.UIManager;

public class KaraokeContentFileArchivePanel extends JPanel
{
	public KaraokeContentFileArchivePanel()
	{
		setOpaque(true);
		setBackground(UIManager.getColor("Panel.background"));
		
		setLayout(new MyMigLayout("", "push[]push", "push[]push"));
		UMJLabel lbl = new UMJLabel("Karaoke!");
		lbl.setFont(lbl.getFont().deriveFont(20f));
		add(lbl, "center");
	}
}
