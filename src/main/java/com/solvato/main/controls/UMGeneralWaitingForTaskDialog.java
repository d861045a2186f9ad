/*
 * Ready-made waiting dialog that shows a title, a message, the shared progress bar and a cancel
 * button for a SwingWorker. Each constructor stores the texts before calling initDialog, because
 * buildUI reads them while the parent class wires up the task and window listeners.
 */
package com.solvato.main.controls;

import info.clearthought.layout.TableLayout;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMJLabel;

import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

public class UMGeneralWaitingForTaskDialog extends UMGeneralTaskDialog_AC
{
	private final String dialogTitle;
	private final String dialogMessage;

	public UMGeneralWaitingForTaskDialog(SwingWorker task, String dialogTitle, String dialogMessage) throws HeadlessException
	{
		super(task);

		this.dialogTitle = dialogTitle;
		this.dialogMessage = dialogMessage;
		initDialog();
	}

	public UMGeneralWaitingForTaskDialog(SwingWorker task, Window frame, String dialogTitle, String dialogMessage)
	{
		super(task, frame);

		this.dialogTitle = dialogTitle;
		this.dialogMessage = dialogMessage;
		initDialog();
	}

	@Override
	protected final void buildUI()
	{
		setTitle(dialogTitle);

		JPanel centerPanel = new JPanel();
		// Rows from top to bottom: message, a 20 px gap, progress bar, a 20 px gap, cancel button,
		// then filler that takes any remaining height.
		double sizes2[][] = {{TableLayout.FILL},
			{
				TableLayout.PREFERRED,
				20,
				TableLayout.PREFERRED,
				20,
				TableLayout.PREFERRED,
				TableLayout.FILL
			}};
		centerPanel.setLayout(new TableLayout(sizes2));

		UMJLabel messageLabel = new UMJLabel(dialogMessage);
		centerPanel.add(messageLabel, "0,0");

		// Assigning pb here is what the parent class needs before it sets the bar to
		// indeterminate.
		pb = new JProgressBar(JProgressBar.HORIZONTAL);
		pb.setIndeterminate(true);
		centerPanel.add(pb, "0,2");

		MyUMJButton bntCancel = new MyUMJButton();
		// The button gets its text and look from the factory under the given cancel key.
		SwingFactory_HC.getInstance().updateJButtonNew(bntCancel, "general/jbutton[@id='cancel']");
		bntCancel.addActionListener((ActionEvent ev) ->
		{
			// The button uses cancelTask, which sets the cancel flag and disposes the dialog,
			// rather than the empty cancel override below.
			cancelTask();
		});
		centerPanel.add(bntCancel, "0,4");

		centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		add(centerPanel);

		pack();
	}

	@Override
	public void ok()
	{
	}

	@Override
	public void cancel()
	{
	}
}
