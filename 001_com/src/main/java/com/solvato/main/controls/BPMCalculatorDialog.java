/*
 * Shows progress while files undergo BPM analysis and passes a cancel request back to that work
 * through a one-int buffer. The constructors set the buffer slot to 0. cancel sets the slot to 1,
 * sets the cancelled field and disposes the dialog. updateAnalyzingFile and updateProgress pass
 * their Swing changes to the event thread. updateProgress also closes the dialog once progress
 * reaches 100 percent.
 */
package com.solvato.main.controls;

import app.layout.b_2;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.util.UMBufferUtils;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.BorderLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.IntBuffer;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class BPMCalculatorDialog extends JDialog {

	private String keyPrefix = "general/dialogs/dialog[@id='bpm_calculator_dialog']/";
	/**
	 * Slot 0 holds 0 while running and 1 after cancel. getCancelFlag hands this same buffer to the
	 * analysis code so it can see the request.
	 */
	private IntBuffer cancelFlag = null;
	private boolean cancelled = false;
	private JProgressBar mainProgressBar;
	private int fileCount;
	private UMJLabel fileLabel;
	private UMJLabel dirLabel;
	private JProgressBar filesProgressBar;
	private String filesAnalyzedText;
	private String analyzingFileText;
	private String analyzingDirText;

	public BPMCalculatorDialog(JFrame frame, ArrayList<UMFileArchiveFile> files) {
		super(frame);

		cancelFlag = UMBufferUtils.newIntBuffer(1);
		cancelFlag.put(0, 0);
		cancelled = false;
		// A null list counts as 0 files, which makes init cancel at once.
		fileCount = files == null ? 0 : files.size();
		init();

		setLocationRelativeTo(frame);
	}

	/**
	 * Ownerless variant that centers on the screen. It does not reset cancelled, which is already
	 * false from its field initializer.
	 */
	public BPMCalculatorDialog(int fileCount) throws HeadlessException {
		cancelFlag = UMBufferUtils.newIntBuffer(1);
		cancelFlag.put(0, 0);
		this.fileCount = fileCount;
		init();
		setLocationRelativeTo(null);
	}

	public JProgressBar getMainProgressBar() {
		return mainProgressBar;
	}

	public IntBuffer getCancelFlag() {
		return cancelFlag;
	}

	private void cancel() {
		cancelFlag.put(0, 1);
		cancelled = true;
		dispose();
	}

	private void buildUI() {
		SwingFactory_HC sf = SwingFactory_HC.getInstance();
		setTitle(sf.createMessageNew(keyPrefix + "title"));

		setLayout(new BorderLayout());

		JPanel panel = new JPanel();
		b_2 layout = new b_2(new double[][] {{-1}, {-2, 10, -2, -2, 22, 22, 10}}); // layout + text panel
		layout.d(2);
		panel.setLayout(layout);

		String txt = sf.createMessageNew(keyPrefix + "jlabel[@id='analyzing_x_files']");
		// The $1 placeholder in the localized text is replaced by the file count, e.g. 12.
		txt = txt.replace("$1", String.valueOf(fileCount));
		UMJLabel l_message = new UMJLabel(txt);
		panel.add(l_message, "0,0");

		dirLabel = new UMJLabel();
		panel.add(dirLabel, "0,2");

		fileLabel = new UMJLabel();
		panel.add(fileLabel, "0,3");

		mainProgressBar = new JProgressBar(0, 0, 100);
		mainProgressBar.setStringPainted(true);
		panel.add(mainProgressBar, "0,4");

		filesProgressBar = new JProgressBar(0, 0, 100);
		filesProgressBar.setStringPainted(true);
		panel.add(filesProgressBar, "0,5");

		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		add(panel, BorderLayout.CENTER);

		add(createButtonPanel(), BorderLayout.SOUTH);

		setSize(500, 188);

		filesAnalyzedText = sf.createMessageNew("general/dialogs/dialog[@id='bpm_calculator_dialog']/jlabel[@id='x_files_analyzed']");
		analyzingFileText = sf.createMessageNew("general/dialogs/dialog[@id='bpm_calculator_dialog']/jlabel[@id='analyzing_file']");
		analyzingDirText = sf.createMessageNew("general/dialogs/dialog[@id='bpm_calculator_dialog']/jlabel[@id='analyzing_dir']");

		// fileCount is above 0 here because init returns before buildUI otherwise, so the division
		// in updateProgress is defined.
		updateProgress(0);
	}

	private void init() {
		// With no files, the dialog is disposed without building its UI, and isCancelled returns
		// true from then on.
		if (fileCount <= 0) {
			cancel();
			return;
		}

		buildUI();

		addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});
	}

	public JPanel createButtonPanel() {

		JPanel panel = new JPanel();

		MyUMJButton b_cancel = new MyUMJButton();
		SwingFactory_HC.getInstance().updateJButtonNew(b_cancel, "general/jbutton[@id='cancel']");

		b_cancel.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});

		panel.add(b_cancel);

		return panel;
	}

	public boolean isCancelled() {
		// True when the buffer slot was set to 1 or when cancel ran; cancel sets both together.
		return cancelFlag.get(0) == 1 || cancelled;
	}

	public void updateAnalyzingFile(final UMFileArchiveFile analyzingFile) {

		// dir is computed on the calling thread. Only the label updates run on the event thread,
		// and invokeAndWait makes the caller wait until they are applied.
		final File dir = analyzingFile.E().getParentFile();

		try {
			UMSwingUtilities.invokeAndWait(new Runnable() {

				public void run() {
					// The directory label keeps its previous text when the parent is not an
					// existing directory.
					if (dir.isDirectory()) {
						dirLabel.setText(analyzingDirText.concat(" ").concat(dir.getAbsolutePath()));
						dirLabel.setToolTipText(dirLabel.getText());
					}
					fileLabel.setText(analyzingFileText.concat(" ").concat(analyzingFile.E().getName()));
					fileLabel.setToolTipText(fileLabel.getText());
				}
			});

		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	public void updateProgress(int anaylzedFiles) {
		// Integer percent, rounded down: 7 of 12 files gives 700 / 12 = 58.
		final int progress = anaylzedFiles * 100 / fileCount;

		UMSwingUtilities.invokeLater(new Runnable() {

			public void run() {
				// The per-file bar is shown only when more than one file is being analyzed; with a
				// single file it stays hidden.
				filesProgressBar.setVisible(fileCount > 1);
				if (fileCount > 1) {
					filesProgressBar.setValue(progress);
					String txt = filesAnalyzedText.replace("$1", String.valueOf(anaylzedFiles).concat("/").concat(String.valueOf(fileCount)));
					filesProgressBar.setString(txt);
				}
			}
		});

		// Reaching 100, e.g. 12 of 12, disposes the dialog from the calling thread rather than
		// inside the queued runnable.
		if (progress >= 100)
			dispose();
	}
}
