/*
 * Shows progress while a batch of sound files is analyzed. The constructor lays out labels and two
 * progress bars, showAnalyzingFile names the current file and folder, and updateProgress moves the
 * overall bar and closes the dialog at 100 percent. The cancel button, closing the window, or a
 * file count of zero or less all call cancelTask. It sets both a boolean flag and a one-int buffer
 * to 1, which analysis code can poll.
 */
package com.solvato.main.controls;

import info.clearthought.layout.TableLayout;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.util.UMBufferUtils;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.IntBuffer;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Progress dialog for the ReplayGain analysis of sound files.
 */
public class ReplayGainCalculatorDialog extends JDialog {

	/**
	 * Total files in the batch and the divisor for the overall percentage in updateProgress.
	 */
	int fileCount;
	
	public JProgressBar pb_analyzingFile;
	UMJLabel l_analyzingFile;
	UMJLabel l_analyzingDir;
	JProgressBar pb_filesAnalyzed;
	/**
	 * Localized texts
	 */
	String txtPBFilesAnalyzed;
	String txtAnalyzingFile;
	String txtAnalyzingDir;

	/**
	 * One-element cancel marker: index 0 holds 0 while running and 1 after cancelTask.
	 */
	public IntBuffer taskCanceledPN = null;
	public boolean taskCanceled = false;

	/**
	 * 
	 * @param frame The parent frame
	 * @param fileCount The number of sound files to analyze
	 */
	public ReplayGainCalculatorDialog(Frame frame, int fileCount) {
		super(frame);

		// The buffer is set to 0 before the early return below, so the dialog starts out canceled
		// only when there are no files.
		taskCanceledPN = UMBufferUtils.newIntBuffer(1);
		taskCanceledPN.put(0, 0);
		taskCanceled = false;

		this.fileCount = fileCount;

		// With no files there is nothing to analyze. The dialog cancels itself at once and skips
		// building its content, so updateProgress and its division by fileCount are not reached
		// from here.
		if (this.fileCount <= 0)
		{
			this.cancelTask();
			setLocationRelativeTo(frame);
			return;
		}

		SwingFactory_HC swingFactory = SwingFactory_HC.getInstance();

		setTitle(swingFactory.createMessageNew(
				"general/dialogs/dialog[@id='analyzing_files']/title"));
		
		JPanel panel = new JPanel();

		// column widths and row heights
		double[][] size =
		{
				{ -1.0 },
				{ -2.0,
						10, -2.0, -2.0,
						22, 22, 10 }
		};
		// In TableLayout, -1.0 fills and -2.0 takes the preferred size, while other values are
		// pixels. Row 0 holds the count message and row 1 is a 10-pixel spacer. Rows 2 and 3 hold
		// the folder and file labels, rows 4 and 5 the 22-pixel bars, and row 6 is a bottom gap.
		TableLayout fl = new TableLayout(size);
		fl.setVGap(2);
		panel.setLayout(fl);

		String message = swingFactory.createMessageNew(
				"general/dialogs/dialog[@id='analyzing_files']/jlabel[@id='analyzing_x_files']");
		// The $1 placeholder in the localized text takes the count, so for 12 files "12" appears
		// where $1 stood.
		String text = message.replace("$1", String.valueOf(fileCount));
		UMJLabel label = new UMJLabel(text);
		panel.add(label, "0,0");

		l_analyzingDir = new UMJLabel();
		panel.add(l_analyzingDir, "0,2");

		l_analyzingFile = new UMJLabel();
		panel.add(l_analyzingFile, "0,3");

		pb_analyzingFile = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);
		pb_analyzingFile.setStringPainted(true);
		panel.add(pb_analyzingFile, "0,4");

		pb_filesAnalyzed = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);
		pb_filesAnalyzed.setStringPainted(true);
		panel.add(pb_filesAnalyzed, "0,5");

		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		add(panel);

		{
			JPanel panel2 = new JPanel();

			MyUMJButton bCancel = new MyUMJButton();
			SwingFactory_HC.getInstance().updateJButtonNew(
					bCancel,
					"general/jbutton[@id='cancel']");
			bCancel.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					cancelTask();
				}
			});
			panel2.add(bCancel);

			add(panel2, BorderLayout.SOUTH);
		}

		setSize(500, 188);

		{
			// init str
			txtPBFilesAnalyzed = swingFactory.createMessageNew(
					"general/dialogs/dialog[@id='analyzing_files']/jlabel[@id='x_files_analyzed']");
			txtAnalyzingFile = swingFactory.createMessageNew(
					"general/dialogs/dialog[@id='analyzing_files']/jlabel[@id='analyzing_file']");
			txtAnalyzingDir = swingFactory.createMessageNew(
					"general/dialogs/dialog[@id='analyzing_files']/jlabel[@id='analyzing_dir']");
		}
		
		// This call must follow the text loading above, because the queued runnable reads
		// txtPBFilesAnalyzed. With 0 files done, the overall bar starts at 0.
		updateProgress(0);

		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				cancelTask();
			}
		});

		setLocationRelativeTo(frame);
	}

	/**
	 * Both cancel markers are set before disposing, so code polling either one sees the cancel
	 * even after the dialog is gone.
	 */
	void cancelTask() {
		taskCanceledPN.put(0, 1);
		taskCanceled = true;
		dispose();
	}

	/**
	 * Show the SoundFile that is currently in progress
	 * @param afile The SoundFile
	 */
	final public void showAnalyzingFile(final UMFileArchiveFile afile) {
		// show current file that is analyzed
		final File dir = afile.getPathFile(false).getParentFile();
		// The labels are set on the event thread, and this call blocks until they are. An
		// interruption or a failure inside the runnable is only printed, and the labels may stay
		// unchanged.
		try {
			UMSwingUtilities.invokeAndWait(new Runnable() {
				public void run() {

					// The folder label changes only when the parent really is a directory;
					// otherwise the previous folder text stays.
					if (dir.isDirectory()) {
						l_analyzingDir.setText(txtAnalyzingDir.concat(" ").concat(dir.getAbsolutePath()));
						l_analyzingDir.setToolTipText(l_analyzingDir.getText());
					}

					l_analyzingFile.setText(txtAnalyzingFile.concat(" ").concat(afile.getPathFile(false).getName()));
					l_analyzingFile.setToolTipText(l_analyzingFile.getText());
				}
			});
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Update the progress-bars for some analyze-progress events
	 * @param anaylzedFiles Number of analyzed files
	 */
	final public void updateProgress(final int anaylzedFiles) {
// Integer percentage, truncated: 3 of 7 files gives 300 / 7 = 42.
final int progress = anaylzedFiles * 100 / fileCount;
{

			Runnable r;
			{
				r = new Runnable() {
					public void run() {

						// if fileCount ==  1 --> hide this progressbar
						// if fileCount > 1 --> show progressbar
						pb_filesAnalyzed.setVisible(fileCount > 1);

						// update progressbar only if there is more than one sound file
						// to analyze; because then it makes more sense to see an overall progress.
						if (fileCount > 1)
						{
							// For 3 of 7 files the bar shows 42, and its $1 becomes "3/7".
							pb_filesAnalyzed.setValue(progress);
							// update text
							String text = txtPBFilesAnalyzed.replace("$1", String.valueOf(anaylzedFiles).concat("/").concat(String.valueOf(fileCount)));
							pb_filesAnalyzed.setString(text);
						}
					}
				};
					// The bar update is queued without waiting, while the dispose check below runs
					// at once on the calling thread.
					UMSwingUtilities.invokeLater(
							r);
			}

			// auto-close dialog when finished
			if (progress >= 100) {
				// At 100 percent or more, for example 7 of 7 files, the dialog closes itself
				// without any user action.
				dispose();
			}
		}
	}
	
}
