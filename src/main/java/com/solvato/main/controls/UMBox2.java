/*
 * Collapsible task pane that starts collapsed and fires a "before_expand" property change just
 * before expanding, so its container can collapse the other boxes. setOpaque passes opacity down
 * to the inner collapsible pane, its viewport and the content pane.
 */
package com.solvato.main.controls;

import javax.swing.JComponent;
import javax.swing.JViewport;

import org.jdesktop.swingx.JXCollapsiblePane;
import org.jdesktop.swingx.JXTaskPane;

public class UMBox2 extends JXTaskPane {

	private UMBoxContainer boxContainer;

	/**
	 *
	 * @param boxContainer the container holding this box
	 */
	public UMBox2(UMBoxContainer boxContainer) {
		this.boxContainer = boxContainer;
		this.setSpecial(true);

		this.setCollapsed(true);
	}

	public void setTitle(String string) {
		super.setTitle(string);
	}

	/**
	 *
	 * @param b Set Collapsed
	 */
	@Override
	public void setCollapsed(boolean b) {
		if (!b) {
			// The old value is the current expanded state and the new value is true. The event
			// fires only when a collapsed box opens; expanding an already open box sends nothing.
			firePropertyChange("before_expand", !isCollapsed(), !b);
		}
		super.setCollapsed(b);
	}

	/**
	 *
	 * @param b Set Expanded
	 */
	public final void setExpanded(boolean b) {
		// Calls super directly and skips the event, so collapsing boxes from the container
		// triggers no further closing.
		super.setCollapsed(!b);
	}

	@Override
	public void setOpaque( boolean isOpaque )
	{
		super.setOpaque(isOpaque);

		if (this.getComponentCount() > 0 && this.getComponent(0) instanceof JXCollapsiblePane) {
			JXCollapsiblePane collapsiblePane = (JXCollapsiblePane) this.getComponent(0);
			collapsiblePane.setOpaque(isOpaque);

			if (collapsiblePane.getComponentCount() > 0 && collapsiblePane.getComponent(0) instanceof JViewport) {
				JViewport viewport = (JViewport) collapsiblePane.getComponent(0);
				viewport.setOpaque(isOpaque);
			}

			if (getContentPane() != null)
			{
				((JComponent) getContentPane()).setOpaque(isOpaque);
			}
		}
	}
}
