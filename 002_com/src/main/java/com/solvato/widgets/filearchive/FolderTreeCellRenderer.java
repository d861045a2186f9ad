/*
 * Draws the folder tree's nodes as icon-free labels: the root as an ivory header whose width
 * follows the tree's split divider, folders with guid "0" or "1" in blue, and all other folders in
 * black on white. Non-root nodes also get a tooltip and a leading space before their text.
 * Painting adds the theme's rendering hints before the normal paint.
 */
package com.solvato.widgets.filearchive;

import com.solvato.main.view.ThemeManager;
import com.solvato.main.view.swingcomponents.ComponentFactory;
import com.solvato.main.view.swingcomponents.TreeCellRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Controls tree node looks.
 */
public final class FolderTreeCellRenderer extends TreeCellRenderer {
  private FileArchiveTree tree;

  public FolderTreeCellRenderer(FileArchiveTree tree) {
    this.tree = tree;
    // Clearing all three icons leaves only the text, whether a node is open, closed or a leaf.
    setClosedIcon(null);
    setOpenIcon(null);
    setLeafIcon(null);
    setBackgroundSelectionColor(ThemeManager.tanHighlight);
    ComponentFactory.getInstance().createMessage("filearchive,tree,header");
  }

  /**
	 * Render node with new value.
	 */
  public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
    boolean expanded, boolean leaf, int row, boolean hasFocus) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
    // Passing false for hasFocus keeps the focus state out of the base rendering, while the
    // selection state is still passed on.
    JLabel comp = (JLabel)super.getTreeCellRendererComponent(
      tree, value, selected, expanded, leaf, row, false);
    
		if (node.isRoot()) {
      setBackground(ThemeManager.ivory);
      setOpaque(true);
      // Width is the divider offset minus 3, e.g. an offset of 200 gives a 197 pixel header; the
      // height given is 0.
      comp.setPreferredSize(new Dimension(this.tree.getSplitDividerOffset()-3, 0));
      comp.setBorder(BorderFactory.createMatteBorder(0, 0, 2, 0, ThemeManager.ivory));
    } else {
      // groups with guid "0" and "1" get their own colours
      if (((ArchiveFolder)node.getUserObject()).getGuid().equals("0") || ((ArchiveFolder)node.getUserObject()).getGuid().equals("1")) {
        setBackgroundNonSelectionColor(ThemeManager.lightBlue);
        setForeground(ThemeManager.primaryBlue);
      } else {
        setBackgroundNonSelectionColor(ThemeManager.white);
        setFont(ThemeManager.getInstance().defaultFont);
        setForeground(ThemeManager.blackColor);
      }

      setOpaque(selected ? false : true);

      setPreferredSize(new Dimension(110, 18));
      // The tooltip takes the text before the leading space is added below.
      setToolTipText(getText());

      // set align
			setHorizontalAlignment(SwingConstants.LEFT);

      setText(" " + getText());
    }

    return comp;
  }
  
	/**
	 * Paint component with antialiasing.
	 */
	protected final void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D)g;
		g2d.addRenderingHints(ThemeManager.getInstance().renderingHints);
		super.paintComponent(g2d);
	}
}
