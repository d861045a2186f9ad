/*
 * Tree cell renderer that adds the application-wide rendering hints from UMUIManager to the
 * graphics before the default renderer paints the cell.
 */
package com.solvato.main.view.swingcomponents;

import com.solvato.main.view.skinning.UMUIManager;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.tree.DefaultTreeCellRenderer;

public class UMDefaultTreeCellRenderer extends DefaultTreeCellRenderer
{

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		g2d.addRenderingHints(UMUIManager.getInstance().renderingHints);
		super.paintComponent(g2d);
	}
}
