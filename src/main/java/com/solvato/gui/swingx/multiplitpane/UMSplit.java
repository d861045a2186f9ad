/*
 * A Split whose divider restore pass visits each divider of the given split and makes it visible
 * when a visible node precedes it and a visible node follows somewhere after it. A divider that
 * ends up outside the split is moved back inside it, just short of the far edge. The pass then
 * repeats for every ancestor split.
 */
package com.solvato.gui.swingx.multiplitpane;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.List;
import java.util.ListIterator;

import org.jdesktop.swingx.MultiSplitLayout;
import org.jdesktop.swingx.MultiSplitLayout.Divider;
import org.jdesktop.swingx.MultiSplitLayout.Node;
import org.jdesktop.swingx.MultiSplitLayout.Split;

public class UMSplit extends Split{

	/**
	 * Optional; when null, the following node's minimum size counts as zero, so a moved divider
	 * sits flush against the far edge of the split.
	 */
	private MultiSplitLayout layout;

	public UMSplit(){}

	public UMSplit(MultiSplitLayout layout){
		this.layout = layout;
	}

	@Override
	public void restoreDividers(Split parent) {
		if (parent == null)
			return;

		// Look in our own children who is visible.
		List<Node> children;
		if ((children = parent.getChildren()) != null) {
			for (ListIterator<Node> it = children.listIterator(); it.hasNext();) {
				Node child = it.next();
				if (child instanceof Divider) {
					Node before, after;
					if ((before = child.previousSibling()) != null) {
						if (before.isVisible()) {
							after = child.nextSibling();
							while (after != null) {
								if (after.isVisible()) {
									child.setVisible(true);
									// Only dividers whose top-left corner lies outside the split's
									// bounds are repositioned; the others keep their place.
									if (!parent.getBounds().contains(child.getBounds().getLocation())) {
										// Re-arrange the Divider.
										Rectangle bounds = ((Divider)child).getBounds();
										Split result;
										if ((result = ((Divider)child).getParent()) != null) {
											Dimension dimension;
											if (layout == null) {
												dimension = new Dimension(0, 0);
											} else {
												dimension = layout.minimumNodeSize(after);
											}
											// For example, split at x = 0 with width 300, minimum
											// width 50 and divider width 5 give x = 245.
											int resultX = result.getBounds().x + (int)result.getBounds()
													.getWidth() - dimension.width - bounds.width;
											int resultY = result.getBounds().y + (int)result.getBounds()
													.getHeight() - dimension.height - bounds.height;
											if (result.isRowLayout()) {
												bounds.x = resultX;
											} else {
												bounds.y = resultY;
											}
											// A divider with zero width or height keeps its old
											// bounds.
											if (bounds.getWidth() > 0 && bounds.getHeight() > 0) {
												child.setBounds(bounds);
											}
										}
									}
									// Stops at the first visible node after the divider; later
									// siblings are not examined.
									break;
								} else {
									after = after.nextSibling();
								}
							}
						}
					}
				}
			}
		}
		// Propagate up the changes.
		if (parent.getParent() != null)
			restoreDividers(parent.getParent());
	}
}
