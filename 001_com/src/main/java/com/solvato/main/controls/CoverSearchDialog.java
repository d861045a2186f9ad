/*
 * Shows a busy indicator, a per-file status line and a cancel button while files are processed
 * elsewhere, and carries a cancellation flag that worker code can poll. The constructor counts the
 * files and either builds the content or, for a null or empty list, cancels straight away. Workers
 * report through updateStatus, which blocks until the label is set on the event thread, and
 * updateProgress, which turns a count of finished files into a percentage and disposes the dialog
 * at 100. The button and the window close both cancel.
 */
package com.solvato.main.controls;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.util.UMBufferUtils;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.nio.IntBuffer;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import org.jdesktop.swingx.JXBusyLabel;

public class CoverSearchDialog extends JDialog {

	private String resourcePrefix = "general/dialogs/dialog[@id='bpm_calculator_dialog']/";
	/**
	 * One-int buffer: index 0 holds 0 while running and 1 once cancelled. getCancelFlag hands it
	 * out so other code can read or set it.
	 */
	private IntBuffer cancelFlag = null;
	/**
	 * isCancelled reports true if either this field or the buffer says so.
	 */
	private boolean cancelled = false;

	private JProgressBar progressBar;
	private int fileCount;
	private UMJLabel statusLabel;
	private JProgressBar totalProgressBar;
	private String statusFormat;
	private JXBusyLabel busyLabel;

	public CoverSearchDialog(JFrame frame, ArrayList<UMFileArchiveFile> files) {
		super(frame);
		cancelFlag = UMBufferUtils.newIntBuffer(1);
		cancelFlag.put(0, 0);
		cancelled = false;
		// A null list counts as zero files, which makes initialize cancel instead of building the
		// content.
		fileCount = files == null ? 0 : files.size();
		initialize();
		setLocationRelativeTo(frame);
		pack();
	}

	public JProgressBar getProgressBar() {
		return progressBar;
	}

	public IntBuffer getCancelFlag() {
		return cancelFlag;
	}

	private void cancel() {
		cancelFlag.put(0, 1);
		cancelled = true;
		dispose();
	}

	private void buildContent() {
		SwingFactory_HC sf = SwingFactory_HC.getInstance();
		setTitle(sf.createMessageNew(resourcePrefix + "title"));

		String txt = sf.createMessageNew(resourcePrefix + "jlabel[@id='analyzing_x_files']");
		// The "$1" placeholder in the message is replaced by the file count.
		txt = txt.replace("$1", String.valueOf(fileCount));
		@SuppressWarnings("unused")
		UMJLabel jl_analyzing = new UMJLabel(txt);

		statusLabel = new UMJLabel();

		progressBar = new JProgressBar(0, 0, 100);
		progressBar.setStringPainted(true);
		totalProgressBar = new JProgressBar(0, 0, 100);
		totalProgressBar.setStringPainted(true);

		MyUMJButton b_cancel = new MyUMJButton();
		b_cancel.setOpaque(false);
		SwingFactory_HC.getInstance().updateJButtonNew(b_cancel, "general/jbutton[@id='cancel']");
		b_cancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});

		this.busyLabel = new JXBusyLabel();
		this.busyLabel.setBusy(true);

		JPanel content = new JPanel();
		content.setBorder(UMBorderFactory.createBoxBorder(content));
		content.setLayout(new MyMigLayout(" fill, w :300:, h :50:, flowy", "10:push[center]10:push", "10:push[]10:push"));
		content.add(this.busyLabel, "");
		content.add(this.statusLabel, "");
		content.add(b_cancel, "");
		add(content);
		statusFormat = sf.createMessageNew("general/dialogs/dialog[@id='bpm_calculator_dialog']/jlabel[@id='analyzing_file']");

		statusFormat = "%d of %d: %s";
		updateProgress(0);
	}

	private void initialize() {
		if (fileCount <= 0) {
			cancel();
		} else {
			buildContent();
			addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					cancel();
				}
			});
		}
	}

	public boolean isCancelled() {
		return (cancelFlag.get(0) == 1) || cancelled;
	}

	public void updateStatus(final UMFileArchiveFile analyzingFile, final int index, final int total) {
		try {
			UMSwingUtilities.invokeAndWait(new Runnable() {

				@Override
				public void run() {
					// index and total are shown exactly as given, so the caller decides whether
					// counting starts at 0 or 1.
					statusLabel.setText(String.format(statusFormat, index, total, analyzingFile.getFile().getName()));
				}
			});
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	public void updateProgress(final int anaylzedFiles) {
		// Integer percentage of fileCount, e.g. 3 of 8 files gives 300 / 8 = 37; it reaches 100
		// only when anaylzedFiles is at least fileCount.
		final int progress = (anaylzedFiles * 100) / fileCount;
		UMSwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				// The total bar is shown only when there is more than one file.
				totalProgressBar.setVisible(fileCount > 1);
				if (fileCount > 1) {
					totalProgressBar.setValue(progress);
				}
			}
		});
		// Runs on the calling thread, while the bar update above is only queued.
		if (progress >= 100) {
			dispose();
		}
	}
}
