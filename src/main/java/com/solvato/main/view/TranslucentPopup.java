package com.solvato.main.view;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JWindow;
import javax.swing.Popup;

/**
 * Popup backed by its own JWindow, placed at the screen coordinates given at construction.
 */
public class TranslucentPopup extends Popup {

	private JWindow popupWindow;

	/**
	 * Creates our custom popup on the basis of parameters supplied
	 * @param owner parent of the popup
	 * @param contents contents of the popup
	 * @param on_screen_x x coordinate of popup to be displayed
	 * @param on_screen_y y coordinate of popup to be displayed
	 */
	public TranslucentPopup(Component owner, Component contents,
			int on_screen_x, int on_screen_y) {

		popupWindow = new JWindow();
		popupWindow.setLocation(on_screen_x, on_screen_y);
		popupWindow.getContentPane().add(contents, BorderLayout.CENTER);
		contents.invalidate();
	}

	public void show()
	{
		// pack runs after showing and sizes the window to the preferred size of its contents.
		popupWindow.setVisible(true);
		popupWindow.pack();

	}
	/**
	 * Hides the popup.
	 */
	public void hide() {
		// The window is emptied and disposed, so a hidden popup is not reused.
		popupWindow.setVisible(false);
		popupWindow.removeAll();
		popupWindow.dispose();
	}
}
