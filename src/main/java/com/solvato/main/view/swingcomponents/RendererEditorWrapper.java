/*
 * Decorates a tree cell renderer and editor held in the public fields ren and ed, which must be
 * set before the tree uses this object. Each component getter first lets the wrapped object build
 * its component, then passes it through stripe, which may replace its background with a colour
 * chosen by row index. All editor lifecycle and listener calls go to ed unchanged.
 */
package com.solvato.main.view.swingcomponents;

import java.awt.Color;
import java.awt.Component;
import java.util.EventObject;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;

/**
 * Wraps a tree's renderer (ren) and editor (ed): both paint their rows on alternating row colours
 * when stripes are drawn. All other work is the wrapped renderer's and editor's.
 */
public class RendererEditorWrapper implements TreeCellRenderer, TreeCellEditor {

	public TreeCellRenderer ren;
	public TreeCellEditor ed;

	/**
	 * The array starts with two null slots, so nothing is striped until colours are set.
	 * getRowColors hands out this same array, so changes made through it take effect directly.
	 */
	private Color[] rowColors = new Color[2];
	private boolean drawStripes = false;

	public Color[] getRowColors() {
		return rowColors;
	}

	public void setRowColors(Color[] rowColors) {
		this.rowColors = rowColors;
	}

	/**
	 * An index outside the current array throws ArrayIndexOutOfBoundsException.
	 */
	public void setRowColors(int index, Color color) {
		rowColors[index] = color;
	}

	public boolean isDrawStripes() {
		return drawStripes;
	}

	public void setDrawStripes(boolean drawStripes) {
		this.drawStripes = drawStripes;
	}

	private void stripe(Component c, int row, boolean selected) {
		// Colours cycle by row. With two colours, row 0 takes the first, row 1 the second and row
		// 2 the first again. Math.abs keeps a negative row from producing a negative array index.
		Color color = rowColors == null || rowColors.length == 0 ? null : rowColors[Math.abs(row) % rowColors.length];
		// Selected cells keep the wrapped component's selection colours, and a null slot leaves
		// its rows unstriped.
		if (!drawStripes || selected || color == null) {
			return;
		}
		c.setBackground(color);
		// A non-opaque JComponent would not paint the background just set.
		if (c instanceof JComponent) {
			((JComponent) c).setOpaque(true);
		}
		// DefaultTreeCellRenderer paints unselected cells with its non-selection colour, not its
		// plain background, so that colour has to change as well.
		if (c instanceof DefaultTreeCellRenderer) {
			((DefaultTreeCellRenderer) c).setBackgroundNonSelectionColor(color);
		}
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		Component c = ren.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		stripe(c, row, selected);
		return c;
	}

	@Override
	public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded,
			boolean leaf, int row) {
		Component c = ed.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
		stripe(c, row, isSelected);
		return c;
	}

	@Override
	public Object getCellEditorValue() {
		return ed.getCellEditorValue();
	}

	@Override
	public boolean isCellEditable(EventObject anEvent) {
		return ed.isCellEditable(anEvent);
	}

	@Override
	public boolean shouldSelectCell(EventObject anEvent) {
		return ed.shouldSelectCell(anEvent);
	}

	@Override
	public boolean stopCellEditing() {
		return ed.stopCellEditing();
	}

	@Override
	public void cancelCellEditing() {
		ed.cancelCellEditing();
	}

	@Override
	public void addCellEditorListener(CellEditorListener l) {
		ed.addCellEditorListener(l);
	}

	@Override
	public void removeCellEditorListener(CellEditorListener l) {
		ed.removeCellEditorListener(l);
	}
}
