/*
 * Singleton debugging window that sends typed command text to Player.executeCommand and shows the
 * returned text. The Debug button sends the upper text area. Reverse and Forward send fixed
 * SetReverse commands. The size button resizes the main SolvaTo_GUI window. Each command button
 * shows its result in the lower read-only area and then returns focus to the input.
 */
package com.solvato.main.debug;

import com.bley.javax.swing.SwingProperties;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.main.view.swingcomponents.UMJTextArea;
import com.solvato.model.licence.Player;

import java.awt.BorderLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.WindowConstants;

public class DebugFrame_GUI extends UMJFrame{
	
	public static DebugFrame_GUI instance;
	
	private UMJTextArea inputArea=null, outputArea=null;
	
	/**
	 * Lazily builds the single frame. It is synchronized so two threads cannot both see null and
	 * create two windows. Closing disposes the frame but leaves this reference set, so later calls
	 * return the same object.
	 */
	public synchronized static DebugFrame_GUI getInstance(){
		if(instance==null){
			instance=new DebugFrame_GUI();
		}
		return instance;
	}

	private DebugFrame_GUI() throws HeadlessException {
		super();
		this.setTitle("UM Debugging Console");
		this.setName("debugdialog");
		
		initLayout();
		
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// pack sizes the window from the 10-row, 40-column text areas and the buttons before it is
		// registered with SwingProperties.
		pack();
		SwingProperties.getInstance().addWindow(this);
	}
	
	private void initLayout(){
		
		getContentPane().setLayout(new BorderLayout());
		
		UMJButton b_size=new UMJButton("1024x600");
		b_size.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				setStandardSize();
			}
		});
				
		inputArea=new UMJTextArea(10, 40);
		outputArea=new UMJTextArea(10, 40);
		// The output area is read-only, so it only ever holds the last command result, which is
		// replaced on each press.
		outputArea.setBackground(UMUIManager.backgroundColor);
		outputArea.setEditable(false);
		inputArea.setEditable(true);
		inputArea.setEnabled(true);
		inputArea.requestFocus();
		
		MyUMJButton b_debug=new MyUMJButton("Debug");
		b_debug.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// The entire input text is sent as one command string, not just the current line.
				outputArea.setText(Player.executeCommand(inputArea.getText()));
				inputArea.requestFocus();				
			}
		});
		
		MyUMJButton b_reverse=new MyUMJButton("Reverse");
		b_reverse.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				outputArea.setText(Player.executeCommand("SetReverse(1,true)"));
				inputArea.requestFocus();				
			}
		});
		
		MyUMJButton b_foward=new MyUMJButton("Forward");
		b_foward.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				outputArea.setText(Player.executeCommand("SetReverse(1,false)"));
				inputArea.requestFocus();				
			}
		});
		
		MyUMJButton b_enableAllocWatching=new MyUMJButton("Enable Alloc Watching");
		b_enableAllocWatching.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
			}
		});
		
		JPanel buttonPanel=new JPanel(new MyMigLayout("", "push[]push",""));
		buttonPanel.add(b_size);
		buttonPanel.add(b_debug);
		buttonPanel.add(b_enableAllocWatching);
		
		JSplitPane sp=new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		sp.setTopComponent(new JScrollPane(inputArea));
		sp.setBottomComponent(new JScrollPane(outputArea));
		
		getContentPane().add(sp, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		// Reverse and Forward sit on the east and west edges, outside the bottom button panel.
		getContentPane().add(b_reverse, BorderLayout.EAST);
		getContentPane().add(b_foward, BorderLayout.WEST);
		
		
	}
	
	/**
	 * Resizes the main application window, not this debug frame.
	 */
	private void setStandardSize(){
		SolvaTo_GUI.getInstance().setSize(1024, 600);
	}

}
