/*
 * Shows a hard-disk scan in progress with an indeterminate bar and two public value labels for
 * directory and file counts. The cancel button, closing the window and the cancel() hook all lead
 * to cancelScan. It sets taskCanceled, asks the sync task to stop if one was given, and closes the
 * dialog.
 */
package com.solvato.main.controls;

import info.clearthought.layout.TableLayout;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMJDialog;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.widgets.filearchive.fasync.Task_FASync_CalcActions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ScanningHarddiskDialog extends UMJDialog {

	public boolean taskCanceled = false;
	public UMJLabel lFilesFoundValue;
	public UMJLabel lDirsFoundValue;
	/**
	 * The scan task to stop on cancel. If it is null, canceling only sets the flag and closes.
	 */
	private final transient Task_FASync_CalcActions calcActions;
	private JProgressBar pb;

	public ScanningHarddiskDialog(JFrame owner, final Task_FASync_CalcActions calcActions) {

		super(owner);

		this.calcActions = calcActions;

		SwingFactory_HC sf = SwingFactory_HC.getInstance();

		setTitle(sf.createMessageNew(
				"general/dialogs/dialog[@id='harddisk_scanning']/title"));

		JPanel panel = new JPanel();

		double[][] size =
		{
				{ -1.0 },
				{ -2.0, // message
						20, -2.0, // progressbar
						20, -2.0, -2.0, // counters
						20, -2.0 } // cancel button
		};
		// Rows are the message, a 20-pixel gap, the bar, a gap, two counter rows, a gap and the
		// cancel button. -2.0 sizes a row to its content, and -1.0 fills the width.
		TableLayout tl = new TableLayout(size);
		panel.setLayout(tl);

		// DIALOG MESSAGE
		String labelText = sf.createMessageNew(
				"general/dialogs/dialog[@id='harddisk_scanning']/message[@id='main_message']");
		UMJLabel label = new UMJLabel(labelText);
		panel.add(label, "0,0");

		// PROGRESS
		pb = new JProgressBar(JProgressBar.HORIZONTAL);
		pb.setName("ScanningHarddiskDialog.pb");
		// No value is ever set on this bar here; it only shows activity.
		pb.setIndeterminate(true);
		panel.add(pb, "0,2");

		// Each counter row has the caption at preferred width, a 10-pixel gap, then the value
		// label filling the rest. Both counter panels use this one array.
		double[][] size1 =
		{
				{ -2.0, 10, -1.0 },
				{
						-2.0,
				}
		};

		// directories scanned
		{
			JPanel labelPanel = new JPanel();
			labelPanel.setLayout(new TableLayout(size1));

			{
				String text = sf.createMessageNew(
						"general/dialogs/dialog[@id='harddisk_scanning']/jlabel[@id='dirs_scanned']");
				UMJLabel label1 = new UMJLabel(text);
				// The value labels start empty until their text is set through these public
				// fields.
				lDirsFoundValue = new UMJLabel("");

				labelPanel.add(label1, "0,0");
				labelPanel.add(lDirsFoundValue, "2,0");
			}

			panel.add(labelPanel, "0,4");
		}

		// files found
		{
			JPanel labelPanel = new JPanel();
			labelPanel.setLayout(new TableLayout(size1));

			{
				String text = sf.createMessageNew(
						"general/dialogs/dialog[@id='harddisk_scanning']/jlabel[@id='files_found']");
				UMJLabel label1 = new UMJLabel(text);
				lFilesFoundValue = new UMJLabel("");

				labelPanel.add(label1, "0,0");
				labelPanel.add(lFilesFoundValue, "2,0");
			}

			panel.add(labelPanel, "0,5");
		}

		// Cancel button
		{
			MyUMJButton cb = new MyUMJButton();
			SwingFactory_HC.getInstance().updateJButtonNew(
					cb,
					"general/jbutton[@id='cancel']");
			cb.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					cancelScan();
				}
			});

			panel.add(cb, "0,7");
		}

		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		add(panel);

		// pack sizes the dialog to the layout's preferred sizes before it is centered.
		pack();

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				cancelScan();
			}
		});

		// center on the main window
		setLocationRelativeTo(SolvaTo_GUI.getInstance());
	}

	void cancelScan() {
		taskCanceled = true;
		// The flag is set first, then the task, if any, is asked to stop before the dialog closes.
		if (calcActions != null) {
			calcActions.cancelSync();
		}
		dispose();
	}

	@Override
	public void dispose() {
		// An exception while closing is logged as a warning instead of propagating, so it does not
		// escape cancelScan.
		try {
			super.dispose();
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	@Override
	public void cancel() {
		cancelScan();
	}

	@Override
	public void ok() {
		// does nothing
	}

}
