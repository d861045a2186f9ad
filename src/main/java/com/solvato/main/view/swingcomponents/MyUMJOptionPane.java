/*
 * Returns the first element of JFrame.getFrames(); with no frames, reading element zero throws
 * ArrayIndexOutOfBoundsException.
 */
package com.solvato.main.view.swingcomponents;

import com.solvato.main.view.SolvaTo_GUI;

import java.awt.Frame;

import javax.swing.JFrame;

public class MyUMJOptionPane extends UMJOptionPane
{
	public static Frame getMainFrame() 
	{ 
		Frame parentFrame = JFrame.getFrames() [0];
		
		
		if(parentFrame == null) { 
			// even JFrame.getFrames() returns no owners so return null 
			SolvaTo_GUI.getInstance();
		} 
		return parentFrame; 
	} 
}
