/*
 * Panel drawn as a semi-transparent overlay that holds a help message for the sample player. The
 * message comes from the factory, with its $1 placeholder replaced by the card width minus 80.
 * Painting fills the panel with the background colour at 80% opacity before the normal component
 * paint.
 */
package com.solvato.widgets.sampleplayer;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.UMJLabel;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Semi-transparent panel showing the sample player help message
 */
public class SamplePlayerHelpPanel extends JPanel {

	private SwingFactory_HC swingFactory = SwingFactory_HC.getInstance();

	private SamplePlayerPanel samplePlayerPanel;

	private int cardWidth;

	public SamplePlayerHelpPanel(SamplePlayerPanel samplePlayerPanel, int cardWdith) {
		this.samplePlayerPanel = samplePlayerPanel;
		this.cardWidth = cardWdith;
		buildLayout();
	}

	private void buildLayout() {
		Border borderLine = BorderFactory.createLineBorder(UMUIManager.borderColor, 1);
		int border = 1;
		Border borderEmpty = BorderFactory.createEmptyBorder(border, border, border, border);
		// A one-pixel empty margin sits outside a one-pixel line in the border colour.
		setBorder(BorderFactory.createCompoundBorder(borderEmpty, borderLine));
		int w = cardWidth - 80;
		String txt = swingFactory.createMessageNew("middleconsole/sampleplayer/dialog[@id='help_panel']/message");
		// Example: a cardWidth of 400 puts 320 in place of every $1 in the message.
		txt = txt.replace("$1", String.valueOf(w));
		UMJLabel l_txt = new UMJLabel(txt);
		l_txt.setOpaque(false);
		add(l_txt);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		// The composite stays set on g, so super.paintComponent also draws at 0.8 alpha.
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));
		g2d.setColor(UMUIManager.backgroundColor);
		g2d.fillRect(0, 0, getWidth(), getHeight());
		super.paintComponent(g2d);
	}
}
