/*
 * Opens an 800 by 600 window of the UMJFrame type, shown as soon as it is constructed.
 */
package com.solvato.launcher;

import com.solvato.main.view.swingcomponents.UMJFrame;

public class MainWindow extends UMJFrame{
	
	public MainWindow(){
		setSize(800, 600);
		setVisible(true);
	}

	public static void main(String[] args) {
		new MainWindow();
	}

}
