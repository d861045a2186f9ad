/*
 * Builds a demo frame whose Help menu item calls the native help viewer through JHelpBook, then
 * sizes and places the frame with centerWindow before showing it. The File and Edit menus get no
 * items.
 */
package com.solvato.jhelpbook.demo;

import com.solvato.jhelpbook.JHelpBook;

import java.awt.Dimension;
import java.awt.Event;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class HelpBookDemo
{
	public static void main(String[] args)
	{
		JFrame frame;
		frame = new JFrame("Test JHelpBook"); //$NON-NLS-1$

		final JMenuBar menuBar = new JMenuBar();

		menuBar.add(new JMenu("File")); //$NON-NLS-1$
		menuBar.add(new JMenu("Edit"));//$NON-NLS-1$
		final JMenu helpMenu = new JMenu("Help");//$NON-NLS-1$

		JMenuItem hwMenuItem = new JMenuItem("Hello World Help"); //$NON-NLS-1$

		helpMenu.add(hwMenuItem);

		// The shortcut is the slash key with Shift plus the platform's menu shortcut modifier, for
		// example Ctrl+Shift+/ where that modifier is Control.
		hwMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_SLASH, Event.SHIFT_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

		hwMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// This first call to JHelpBook runs its static initializer, so a missing native
				// library surfaces on this click rather than at startup.
				JHelpBook.launchHelpViewer();
			}
		});

		menuBar.add(helpMenu);

		frame.setJMenuBar(menuBar);

		JLabel label = new JLabel("Test JHelpBook", JLabel.CENTER); //$NON-NLS-1$

		frame.getContentPane().add(label, "Center"); //$NON-NLS-1$

		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		centerWindow(frame, 400, 300);

		frame.setVisible(true);
	}

	/**
	 * Center Window on Screen
	 */
	public static void centerWindow(Window window, int windowWidth, int windowHeight)
	{
		Dimension windowSize = new Dimension(windowWidth, windowHeight);
		window.setSize(windowSize);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Point location = new Point(0, 0);
		// With integer division, a 1920x1080 screen and a 400x300 window give x = 760 and y = 360
		// - 150 = 210, which sits above true center. A window taller than two thirds of the screen
		// gets a negative y.
		location.x = (screenSize.width - windowSize.width) / 2;
		location.y = screenSize.height / 3 - windowSize.height / 2;
		window.setLocation(location);
	}
}
