package com.solvato.options;

import com.solvato.main.view.skinning.UMUIManager;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Panel suitable for placing a group of buttons in it. The panel leaves room
 * at the top and draws a separation line there.
 */
public class AbstractButtonPanel extends JPanel {

	public AbstractButtonPanel(){
		super();
		// The 7-pixel top inset leaves room for the two separator lines painted at y=1 and y=2.
		setBorder(BorderFactory.createEmptyBorder(7, 0, 5, 0));
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		
		// The lines are drawn after the superclass paints the background, so the background fill
		// cannot cover them.
		super.paintComponent(g);
		g.setColor(UMUIManager.headerTint);
		g.drawLine ( 5, 1, this.getWidth()-10, 1 );
		g.setColor(Color.white);
		g.drawLine ( 5, 2, this.getWidth()-10, 2 );
		
	}
}
