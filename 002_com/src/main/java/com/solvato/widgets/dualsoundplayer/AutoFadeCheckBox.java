/*
 * Toggle button that starts the controller's automatic crossfade when selected and stops it when
 * cleared. User clicks change the selection through the button model and reach actionPerformed,
 * while calls to setSelected from code go through the override below, so both paths drive the
 * controller.
 */
package com.solvato.widgets.dualsoundplayer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;

public final class AutoFadeCheckBox extends JCheckBox implements ActionListener {

	// icons
	private Icon activeIcon;
	private Icon inactiveIcon;

	// settings
	private int width = 56; // default width
	private int height = 15;

	// controls the automatic crossfade
	private DualPlayerController controller;

	/**
	 * Constructor
	 */
	public AutoFadeCheckBox() {

		Logger.getLogger(getClass().getName());

		// Steuerungs-Interface
		controller = DualPlayerController.getInstance();

		// icons
		loadIcons();

		setSize(width, height);
		setFocusable(false);
		setBorderPainted(false);
		setFocusPainted(false);
		setRolloverEnabled(false);
		setOpaque(false);

		// not selected by default
		setSelected(false);

		addActionListener(this);
	}

	private void loadIcons() {
		activeIcon = new ImageIcon(this.getClass().getResource("/res/pics/widgets/mixer/b_auto_p.png"));
		inactiveIcon = new ImageIcon(this.getClass().getResource("/res/pics/widgets/mixer/b_auto_np.png"));

		// The active icon is also used for the disabled-selected state, so a disabled box still
		// shows that auto fade is on.
		setDisabledSelectedIcon(activeIcon);
		setIcon(inactiveIcon);
		setSelectedIcon(activeIcon);		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		if(isSelected()) {
			controller.startAutoFade();
		} else {
			controller.stopAutoFade();
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.AbstractButton#setSelected(boolean)
	 */
	@Override
	public void setSelected(boolean b) {
		// The override adds the controller call that a plain selection change would not trigger,
		// because setSelected fires no ActionEvent.
		super.setSelected(b);
		if(b) {
			controller.startAutoFade();
		} else {
			controller.stopAutoFade();
		}		
	}

}
