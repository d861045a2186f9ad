/*
 * Shows a window labeled with the bundle version read through the native macOS call, then starts
 * Sparkle from the bundled framework path. An initialization failure is printed and the window
 * stays open.
 */
package com.solvato.jsparkle.demo;

import com.solvato.jnative.mac.JNativeMacJava7;
import com.solvato.jsparkle.JMacSparkle;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class SparkleMacDemo
{
	private JFrame frame = new JFrame("Test JSparkle");

	public static void main(String[] args)
	{
		new SparkleMacDemo();
	}

	public SparkleMacDemo()
	{
		frame.setSize(800, 600);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		frame.add(new JLabel(String.format("CFBundleVersion: %s", JNativeMacJava7.GetCFBundleVersion())));

		frame.setLocationRelativeTo(null);
		frame.setVisible(true);

		JMacSparkle sparkle = new JMacSparkle();

		try
		{
			sparkle.initWithBundledFramework();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
