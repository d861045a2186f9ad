/*
 * Standalone window that hosts a SupportPanel loaded with the application's log files. Building
 * the object creates, packs and shows the frame at once, and closing it ends the JVM. main sets
 * the system look and feel first so the components are created with it.
 */
package com.solvato.main.controls;

import com.solvato.main.debug.UMLogger;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.util.HC_OS;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

public class LogReporter extends JPanel {

	private UMJFrame frame;
	private String appName;
	
	public LogReporter(String appName) {
		this.appName = appName;
		frame = new UMJFrame("LogReporter");
		frame.setSize(800, 600);
		
	    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	    initLayout();
	    frame.add(this);
	    // pack resizes to the preferred size, so the 800 by 600 set above does not last; the panel
	    // asks for about 450 by 300.
	    frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
	
	private void initLayout() {
		
		frame.getRootPane().putClientProperty("apple.awt.brushMetalLook", Boolean.TRUE);
       
		if(HC_OS.isMacOSX() ){
	        setBorder(UMBorderFactory.createTitledBorder("", this));
		}
		
		SupportPanel supportPanel = new SupportPanel(appName);
		supportPanel.setOpaque(false);
		supportPanel.setLogFiles(UMLogger.getLogfiles());
			
		
		setLayout(new MigLayout("insets 0", "[fill,grow]", "[fill,grow]"));
		

		add(supportPanel,"grow, h :300:, w :450:");
		// Enter in the window presses the support panel's send button.
		frame.getRootPane().setDefaultButton(supportPanel.getSendButton());
		
	
		
	}
	
	public void exit() {
		System.exit(0);
	}

	public static void main(String[] args) {
		try {
			if(HC_OS.isMacOSX() ){
		        UIManager.put("TitledBorder.border", 
		        UIManager.getBorder("TitledBorder.aquaVariant"));
			}
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		new LogReporter("Test");
	}

}
