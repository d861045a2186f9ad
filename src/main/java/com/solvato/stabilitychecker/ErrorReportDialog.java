/*
 * Shows a small progress dialog while an error report is sent, with a label, an indeterminate
 * progress bar and a cancel button. Pressing cancel, or closing the window when the dialog has a
 * parent frame, sets the cancelled flag and disposes the dialog. Callers read isCancelled to find
 * out whether the user aborted.
 */
package com.solvato.stabilitychecker;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMJLabel;

import info.clearthought.layout.TableLayout;

import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ErrorReportDialog extends JDialog{

	private boolean cancelled = false;
	/**
	 * Unlike the frame constructor, this one adds no window listener, so closing the window here
	 * does not mark the dialog cancelled; only the button does.
	 */
	public ErrorReportDialog() throws HeadlessException {
		super();
		initComponents();
	}
	
	public ErrorReportDialog(JFrame frame){
		super(frame);
		initComponents();
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				cancel();
			}
			
		});
		// A null argument centres the dialog on the screen rather than on the frame.
		setLocationRelativeTo(null);
	}

	private void initComponents(){
		// The factory instance is obtained once before building, and the cancel button is styled
		// through it below.
		SwingFactory_HC.getInstance();
		setTitle("Transmitting error report...");
		JPanel panel = new JPanel();
		// TableLayout sizes: one column filling the width (-1), rows of preferred height (-2) with
		// 20-pixel gaps. The label goes in row 0, the bar in row 2 and the button in row 7,
		// leaving rows 4 and 5 empty.
		double[][] layout = {
				{-1},
				{-2,20,-2,20,-2,-2,20,-2}
		};
		panel.setLayout(new TableLayout(layout));
		UMJLabel label = new UMJLabel("Transmitting error report...");
		panel.add(label, "0,0");
		
		JProgressBar pb = new JProgressBar(JProgressBar.HORIZONTAL);
		pb.setIndeterminate(true);
		panel.add(pb,"0,2");
		
		MyUMJButton b_cancel = new MyUMJButton();
		// The button's look and text come from the factory entry under this path.
		SwingFactory_HC.getInstance().updateJButtonNew(b_cancel, "general/jbutton[@id='cancel']");
		b_cancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		panel.add(b_cancel,"0,7");
		
		panel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		add(panel);

		pack();
	}

	private void cancel() {
		cancelled = true;
		dispose();
	}

	public boolean isCancelled(){
		return cancelled;
	}
}
