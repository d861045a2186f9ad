/*
 * Opens a window with one button that asks the WinSparkle wrapper to check for updates, and cleans
 * up the library when the window closes. Application details and the appcast URL are set before
 * init.
 */
package com.solvato.jsparkle.demo;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;

import com.solvato.jsparkle.WinSparkleUpdater;

public class SparkleUpdateDemo
{
	private JFrame frame = new JFrame("Test JSparkle");

	private WinSparkleUpdater updater;

	public static void main(String[] args)
	{
		new SparkleUpdateDemo();
	}

	public SparkleUpdateDemo()
	{
		frame.setSize(800, 600);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				// JFrame dispatches windowClosing to listeners before it applies EXIT_ON_CLOSE, so
				// cleanup runs before the process exits.
				updater.cleanup();
			}
		});

		JButton button = new JButton("Check for Updates");
		button.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				updater.checkForUpdates();
			}
		});
		button.setMaximumSize(new Dimension(100, 40));
		frame.add(button);

		frame.setLocationRelativeTo(null);
		frame.setVisible(true);

		// Creating the updater initializes the library interface's INSTANCE. A failure to load the
		// library therefore occurs here, outside the try block, as an Error that catch (Exception)
		// would not handle anyway.
		updater = new WinSparkleUpdater();

		try
		{
			updater.setAppDetails("Example Sound Company", "JWinSparkleTest", "1.0.0");
			updater.setAppcastUrl("http://updates.example/sparkletest/appcast.xml");
			updater.init();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
