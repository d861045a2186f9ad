/*
 * Extends MultiSplitLayout so that showing or hiding a named node also shows or hides its
 * component, hides a parent split once it becomes invisible, and rechecks dividers up through the
 * invisible ancestors; showing restores the parent's dividers instead.
 */
package com.solvato.gui.swingx.multiplitpane;

import java.awt.Component;

import org.jdesktop.swingx.MultiSplitLayout;

/* Shows and hides nodes by name and re-arranges the Dividers of the
 * affected splits in the layout.
 */
public final class NodeVisibilityLayout extends MultiSplitLayout {
	@Override
	public final void displayNode(String name, boolean visible) {
		Node node;
		if ((node = getNodeForName(name)) != null) {
			Component component = getComponentForNode(node);
			component.setVisible(visible);
			node.setVisible(visible);
			Split parent;
			if ((parent = node.getParent()) != null){
				if (!visible) {
					parent.hide(node);
					if (!parent.isVisible() && parent.getParent() != null)
						parent.getParent().hide(parent);
					parent.checkDividers(parent);
					while (!parent.isVisible() && (parent = parent.getParent()) != null) {
						parent.checkDividers(parent);
					}
				} else
					parent.restoreDividers(parent);
			}
		}
		// Runs even when no node matches the name, so floating dividers are switched off after
		// every call.
		setFloatingDividers(false);
	}
}
