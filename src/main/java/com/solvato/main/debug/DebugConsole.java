package com.solvato.main.debug;

import com.bley.javax.swing.SwingProperties;
import com.solvato.main.view.ThemeManager;
import com.solvato.main.view.swingcomponents.AntialiasedTextArea;
import com.solvato.main.view.swingcomponents.ShortcutButton;
import com.solvato.model.pn.PlayerFmod4;

import java.awt.BorderLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/** This dialog is for debugging. It let's you send commands to fmod directly.
 */
public final class DebugConsole extends JFrame {
   
	/**
	 * Holds the frame created by getInstance. Closing the window disposes the frame but leaves
	 * this reference set.
	 */
	public static DebugConsole instance;

	/**
	 * Creates the console on first call. Later calls return that same frame.
	 */
	public static synchronized DebugConsole getInstance() {
    
		if (instance == null) {
			instance = new DebugConsole();
		}

		return instance;
	}
	
	private AntialiasedTextArea inputArea = null;	
	private AntialiasedTextArea outputArea = null;

	private String resourcePath = "/res/pics/";

	private DebugConsole() throws HeadlessException {
		// The icon is read from the classpath. This needs /res/pics/icon_frame.gif there, because
		// getResource returns null when it is absent.
      setIconImage(new ImageIcon(getClass().getResource(resourcePath
                                   + "icon_frame.gif")).getImage());
      setTitle("UM Debugging Console");
      setName("debugdialog");

      buildLayout();
                  
      setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      pack();
      SwingProperties.getInstance().addWindow(this);
      
	}  // end constr

	private void buildLayout() {
      
      getContentPane().setLayout(new BorderLayout());
            
		// 10 rows by 40 columns. The output area below has the same size.
		inputArea = new AntialiasedTextArea(10,40);
		inputArea.setBorder(BorderFactory.createTitledBorder("DEBUG MESSAGES"));
		
		outputArea = new AntialiasedTextArea(10,40);
		outputArea.setBackground(ThemeManager.silverGray);
		outputArea.setBorder(BorderFactory.createTitledBorder("DEBUG RETURN"));
		// Read-only, because it only shows replies.
		outputArea.setEditable(false);
		
      final ShortcutButton debugButton =
         new ShortcutButton("Debug");
		debugButton.addActionListener(new ActionListener(){

			// Sends the whole input text as one command and shows the reply. This runs on the
			// event thread, so the window does not respond until debug returns.
			public void actionPerformed(final ActionEvent e) {

				final String answer = PlayerFmod4.debug(inputArea.getText());
				outputArea.setText(answer);
				inputArea.requestFocus();
				
			}  // end actionPerformed()

		});
		
		// Commands go on top and replies below. Each sits in its own scroll pane.
		final JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitPane.setTopComponent(new JScrollPane(inputArea));
		splitPane.setBottomComponent(new JScrollPane(outputArea));
		
		getContentPane().add(splitPane, BorderLayout.CENTER);
		getContentPane().add(debugButton, BorderLayout.SOUTH);
		
	}  // end buildLayout()
   
}  // end class
