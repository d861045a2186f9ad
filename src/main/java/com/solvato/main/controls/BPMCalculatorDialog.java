/*
 * Progress dialog for BPM analysis of a file list. A background task reports each file through
 * showAnalyzingFile and the running count through updateProgress, and asks isStopped whether to
 * continue. Cancellation sets a boolean and writes 1 into a one-element IntBuffer that outside
 * code can also read. The Cancel button, closing the window and an empty file list all trigger it.
 * When the reported count reaches the total, the dialog disposes itself without marking a cancel.
 */
package com.solvato.main.controls;

import info.clearthought.layout.TableLayout;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.util.UMBufferUtils;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.IntBuffer;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

public class BPMCalculatorDialog extends JDialog {

	private String localePrefix = "general/dialogs/dialog[@id='bpm_calculator_dialog']/";
	
	/**
	 * Index 0 is 0 while running and 1 after cancel; it is public, so other code can read or set
	 * it, and isStopped honours either way.
	 */
	public transient IntBuffer cancelState = null;
	
	private boolean taskCanceled = false;

	
	public JProgressBar pbAnalyzingFile;

	/**
	 * Number of files, 0 for a null or empty list; updateProgress divides by it to get the
	 * percentage.
	 */
	final int fileCount;
	UMJLabel lAnalyzingFile;
	UMJLabel lAnalyzingDir;
	JProgressBar pbFilesAnalyzed;
	String txtPBFilesAnalyzed;
	String txtAnalyzingFile;
	String txtAnalyzingDir;

	
	public BPMCalculatorDialog(SolvaTo_GUI frame, List files) {
		super(frame);
		
		// Must be allocated before the empty-list check, because cancel writes into it.
		cancelState = UMBufferUtils.newIntBuffer(1);
		cancelState.put(0, 0);
		taskCanceled = false;

		fileCount = files == null ? 0 : files.size();
		
		if(fileCount <= 0)
		{//immediately cancel if there are no files
			// With no files the dialog is disposed at once, stays without content and isStopped
			// reports true.
			cancel();
		} else { 	
			SwingFactory_HC sv = SwingFactory_HC.getInstance();
			setTitle(sv.createMessageNew(localePrefix + "title"));
		 
		 	setLayout(new BorderLayout()); 		 
		 		//Table Layout 
					//1 Column, 7 Rows
			JPanel progressBarPanel = new JPanel();
			// One filling column. Rows hold the count label, a 10-pixel gap, the directory and
			// file labels, two 22-pixel progress bars and a 10-pixel bottom gap; in TableLayout
			// -1.0 means fill and -2.0 preferred size.
			double size[][] = 
				{  //Columns
					{-1.0},  
					//Rows
					{-2.0, 10, -2.0, -2.0, 22, 22, 10}
				};
			TableLayout layout = new TableLayout(size);			
			layout.setVGap(2);			
			progressBarPanel.setLayout(layout);

				//create label analyzing x-files
			String msg = sv.createMessageNew(localePrefix + "jlabel[@id='analyzing_x_files']");

			// $1 becomes the file count, so 12 files gives the message with "12" in place.
			progressBarPanel.add(new UMJLabel(msg.replace("$1", String.valueOf(fileCount))), "0,0");				
			
			lAnalyzingDir = new UMJLabel();
			progressBarPanel.add(lAnalyzingDir, "0,2");				

			lAnalyzingFile = new UMJLabel();
			progressBarPanel.add(lAnalyzingFile, "0,3");			
			this.pbAnalyzingFile = new JProgressBar(SwingConstants.HORIZONTAL, 0, 100);
			this.pbAnalyzingFile.setStringPainted(true);
			progressBarPanel.add(this.pbAnalyzingFile, "0,4");				
			
			this.pbFilesAnalyzed = new JProgressBar(SwingConstants.HORIZONTAL, 0, 100);
			this.pbFilesAnalyzed.setStringPainted(true);
				
			progressBarPanel.add(this.pbFilesAnalyzed, "0,5");
						 		
			progressBarPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			
			add(progressBarPanel, BorderLayout.CENTER);

			final BPMCalculatorDialog captured = this;

			JPanel jp = new JPanel();
			MyUMJButton b = new MyUMJButton();		
			SwingFactory_HC.getInstance().updateJButtonNew(b, "general/jbutton[@id='cancel']");		
					
			b.addActionListener(new ActionListener(){
					private BPMCalculatorDialog dialog = captured;
					@Override
					public void actionPerformed(ActionEvent e) {
						dialog.cancel();
					}
				});
			jp.add(b);
			add(jp, BorderLayout.SOUTH);
			setSize(500, 188);
		
			txtPBFilesAnalyzed = sv.createMessageNew("general/dialogs/dialog[@id='bpm_calculator_dialog']/jlabel[@id='x_files_analyzed']");
			txtAnalyzingFile = sv.createMessageNew("general/dialogs/dialog[@id='bpm_calculator_dialog']/jlabel[@id='analyzing_file']");				
			txtAnalyzingDir = sv.createMessageNew("general/dialogs/dialog[@id='bpm_calculator_dialog']/jlabel[@id='analyzing_dir']");							
			// Here fileCount is at least 1, so this shows 0/N for several files, or hides the
			// overall bar for a single file.
			updateProgress(0);
			captured.addWindowListener(new BPMCalculatorDialogWindowListener(captured));
		}
		setLocationRelativeTo(frame);
	}

	/**
	 * Sets both cancel markers, then disposes; dispose does not fire windowClosing, so the
	 * listener does not call cancel a second time.
	 */
	void cancel(){
		cancelState.put(0, 1);
		taskCanceled = true;
		dispose();		
	}	

	
	/**
	 * Returns true if user canceled to dialog.
	 * 
	 * @return true if canceled
	 */
	public final boolean isStopped() {
		// True once either marker is set, including a 1 written into cancelState by other code.
		return cancelState.get(0) == 1 || taskCanceled;
	}

	/*
	 * Show the current analyzing file (parent dir).
	 */
	public final void showAnalyzingFile(final UMFileArchiveFile analyzingFile) {
		// The parent directory is resolved on the calling thread, while the labels are changed on
		// the event thread through invokeAndWait, so the caller waits until they are updated. The
		// directory label keeps its old text when the parent is not a directory.
		final File dir = analyzingFile.getPathFile(false).getParentFile();
		try{
			UMSwingUtilities.invokeAndWait(
				new Runnable(){
					BPMCalculatorDialog dialog = BPMCalculatorDialog.this;
					@Override
					public void run() {
						if(dir.isDirectory()){	
							dialog.lAnalyzingDir.setText(dialog.txtAnalyzingDir.concat(" ").concat(dir.getAbsolutePath()));
							dialog.lAnalyzingDir.setToolTipText(dialog.lAnalyzingDir.getText());
						}
						dialog.lAnalyzingFile.setText(dialog.txtAnalyzingFile.concat(" ").concat(analyzingFile.getPathFile(false).getName()));
						dialog.lAnalyzingFile.setToolTipText(dialog.lAnalyzingFile.getText());						
					}
				}
			);
		} catch(InterruptedException intr){
			intr.printStackTrace();
		} catch(InvocationTargetException intt){
			intt.printStackTrace();
		}
	}
	
	/**
	 * Update UI with current analyzing progress 
	 */
	public final void updateProgress(final int anaylzedFiles) {		

		//update progress bar
		final int progress = (anaylzedFiles * 100) / fileCount;
		
		// progress is computed on the calling thread, for example 3 of 8 files gives 300 / 8 = 37.
		// The UI update is queued with invokeLater and does not block the caller.
		UMSwingUtilities.invokeLater(new Runnable(){
			BPMCalculatorDialog dialog = BPMCalculatorDialog.this;			
			@Override
			public void run() {		
				dialog.pbFilesAnalyzed.setVisible(fileCount > 1);

				// The overall bar appears only for more than one file; its text puts count/total
				// in place of $1, for example "3/8".
				if(fileCount > 1){
					dialog.pbFilesAnalyzed.setValue(progress);		
					String txt = 
						dialog.txtPBFilesAnalyzed.replace("$1", String.valueOf(anaylzedFiles)
								.concat("/")
								.concat(String.valueOf(fileCount)));

					dialog.pbFilesAnalyzed.setString(txt);	
				}				
			}
		});
		//check if we're done
		if(progress >= 100){
			// With 8 of 8 files progress is 100 and the dialog closes itself, leaving both cancel
			// markers unset so isStopped stays false.
			dispose();
		}		
	}	
}
