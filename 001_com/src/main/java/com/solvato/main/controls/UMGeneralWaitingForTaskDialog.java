/*
 * Shows a titled dialog with a message label, a progress bar and a cancel button while a
 * SwingWorker runs in the background, leaving the start delay, progress events and closing to the
 * base class. Each constructor stores the title and message before calling initDialog, because
 * initDialog calls buildUI, which reads both fields.
 */
package com.solvato.main.controls;

import app.layout.TableLayout;

import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMJLabel;

import java.awt.HeadlessException;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * constructs and shows a dialog that displays a message while a given task is being executed
 * in a background thread
 */
public class UMGeneralWaitingForTaskDialog extends UMGeneralTaskDialog_AC
{

	private String title;
	private String message;
	
	public UMGeneralWaitingForTaskDialog(javax.swing.SwingWorker task, String title,
			String message) throws HeadlessException {
		super(task);
		this.title = title;
		this.message = message;
		initDialog();
	}

	public UMGeneralWaitingForTaskDialog(javax.swing.SwingWorker task, Window frame, String title,
			String message) {
		super(task, frame);
		this.title = title;
		this.message = message;
		initDialog();
	}


	protected void buildUI() {
		setTitle(title);
		
		JPanel panel = new JPanel();
		// -1.0: fill the remaining space, -2.0: preferred size
		double[][] layout =		
			{
			{ -1.0 },
			{ -2.0, 20, -2.0, 20,
				-2.0, -1.0}};

		// The single column fills the width, and the rows are message, a 20 px gap, progress bar,
		// another 20 px gap, cancel button and a row that takes the rest, so "0,0", "0,2" and
		// "0,4" place the components in rows 0, 2 and 4.
		panel.setLayout(new TableLayout(layout));		
		
		
		UMJLabel label = new UMJLabel(message);
		panel.add(label,"0,0");
		
		// create progress bar
		progressBar = new javax.swing.JProgressBar(javax.swing.JProgressBar.HORIZONTAL); 
		// buildUI must assign the inherited progressBar, since initDialog and the task's progress
		// events use it right after this method returns.
		progressBar.setIndeterminate(true);

		panel.add(progressBar,"0,2");

		// cancel button

		MyUMJButton b_cancel = new MyUMJButton();
		com.bley.javax.swing.SwingFactory_HC.getInstance().updateJButtonNew(b_cancel, "general/jbutton[@id='cancel']");
		b_cancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				onCancel();
			}
		});

		panel.add(b_cancel, "0,4");
		
		panel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		
		add(panel);
		
		pack();

	}

	/** not used */
	@Override
	public void cancel() {}

	/** not used */
	@Override
	public void ok() {}	
}
