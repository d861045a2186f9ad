/*
 * Aqua file chooser delegate that, each time the view is reconfigured, fixes the approve button's
 * preferred width at 80 and gives the list view its own cell renderer; the hiding and showing
 * hooks only call the superclass.
 */
package com.solvato.main.view.skinning;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.plaf.ComponentUI;

import org.jetbrains.annotations.NotNull;
import org.violetlib.aqua.AquaAppearance;
import org.violetlib.aqua.ContainerContextualColors;
import org.violetlib.aqua.fc.AquaFileChooserUI;
import org.violetlib.aqua.fc.GenericCellRenderer;

public class CustomMacFileChooserUI extends AquaFileChooserUI {



	public static ComponentUI createUI(JComponent c) {
		// The cast means this delegate may only be installed on a JFileChooser.
		return new CustomMacFileChooserUI((JFileChooser) c);
	}



	private CustomMacFileChooserUI(JFileChooser filechooser) {
		super( filechooser );

	}

	
	@Override
	protected void configureForHiding() {
		super.configureForHiding();
	}

	@Override
	protected void configureForShowing() {
		super.configureForShowing();
	}
	
	@Override
	protected void reconfigureView() {
		super.reconfigureView();
		// The height comes from the button's current size, so it is 0 if the button has not been
		// laid out yet.
		approveButton.setPreferredSize(  new Dimension(80, approveButton.getHeight()) );
		listView.setFileRenderer(new GenericCellRenderer(){

			public Component getCellRendererComponent(JComponent jc, @NotNull AquaAppearance ap,
					@NotNull ContainerContextualColors scc, Object o, boolean isSelected, boolean hasFocus) {
				return null;
			}

		});
	}

}
