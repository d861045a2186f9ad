/*
 * Shows a compact busy dialog while a batch of files is searched, and lets other code poll for
 * cancellation. Cancellation is kept in a boolean field and slot 0 of a shared one-int IntBuffer;
 * isCancelled checks both. updateAnalyzingFile writes "index of total: name" to a label, waiting
 * on the event thread. updateProgress computes a percent and disposes the dialog at 100. A null or
 * empty file list cancels and disposes the dialog while it is being constructed.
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
	
	/**
	 * Prefix used for the title and intro-message lookups.
	 */
	private String messageKeyPrefix = "general/dialogs/dialog[@id='bpm_calculator_dialog']/";
	
	/**
	 * Slot 0 is 0 while running and 1 after cancel(); getCancelFlag exposes the buffer so other
	 * code can read or set it.
	 */
	private IntBuffer cancelFlag = null;
	private boolean cancelled = false;
	private JProgressBar progressBar;
	
	private int totalFiles;
	private UMJLabel analyzingFileLabel;
	private JProgressBar filesProgressBar;
	private String analyzingFileFormat;
	private JXBusyLabel busyLabel;
	

	public CoverSearchDialog(JFrame owner, ArrayList<UMFileArchiveFile> files) {
		
		super(owner);
        cancelFlag = UMBufferUtils.newIntBuffer(1);
        cancelFlag.put(0,0);
        cancelled = false;
        
		// A null list counts as zero files, which makes initialize cancel at once.
		this.totalFiles = files == null ? 0 : files.size();
		initialize();
		setLocationRelativeTo(owner);
		// pack sizes the dialog from the layout's content after buildUi has added it.
		pack();
	}
	
	public JProgressBar getProgressBar() {
		return progressBar;
	}
	
	public IntBuffer getCancelFlag() {
		return cancelFlag;
	}
	
    private void cancel() {
        // Both flags are set before dispose, so polling during or after disposal gets true.
        cancelFlag.put(0,1);
        cancelled = true;
        this.dispose();
    }
    
    private void buildUi() {
    	
    	SwingFactory_HC sf = SwingFactory_HC.getInstance();
    	
    	this.setTitle(sf.createMessageNew(messageKeyPrefix + "title"));
        
        String txt = sf.createMessageNew(messageKeyPrefix + "jlabel[@id='analyzing_x_files']");
        txt = txt.replace("$1", String.valueOf(totalFiles));
		UMJLabel l_message = new UMJLabel(txt);
		
		analyzingFileLabel = new UMJLabel();
		
		progressBar = new JProgressBar(0, 0, 100);
		progressBar.setStringPainted(true);
		
		filesProgressBar = new JProgressBar(0,0,100);
		filesProgressBar.setStringPainted(true);
		
		MyUMJButton b_cancel = new MyUMJButton();
		b_cancel.setOpaque(false);
    	SwingFactory_HC.getInstance().updateJButtonNew(b_cancel, "general/jbutton[@id='cancel']");
    	b_cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
    	
        busyLabel = new JXBusyLabel();
		busyLabel.setBusy(true);

    	JPanel content = new JPanel();
    	content.setBorder(UMBorderFactory.createBoxBorder(content));
    	// A vertical flow with pushing gaps, a 300×50 minimum and one centred column stacks the
    	// busy label, file label and cancel button from top to bottom.
    	content.setLayout(new MyMigLayout(
    			" fill, w :300:, h :50:, flowy", 
    			"10:push[center]10:push", 
    			"10:push[]10:push"));
    	content.add(busyLabel, "");
    	content.add(analyzingFileLabel, "");
    	content.add(b_cancel, "");
    	
    	this.add(content);
    	
    	analyzingFileFormat = sf.createMessageNew("general/dialogs/dialog[@id='bpm_calculator_dialog']/jlabel[@id='analyzing_file']");
    	analyzingFileFormat = "%d of %d: %s";
        // Sets the initial progress to 0; the files bar is hidden when there is only one file.
        updateProgress(0);
    }

    private void initialize() {
    	
    	// With no files, cancel() disposes the dialog, buildUi is skipped, and no close listener
    	// is added.
    	if(totalFiles <= 0) {
    		cancel(); // will dispose dialog before show (no buildUI() needed).
    		return;
    	}
    	
    	buildUi();
    	
        // Closing the window counts as a cancel.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });
    }
        
    public boolean isCancelled() {
        // A holder of the buffer can set slot 0 to 1 without calling cancel(), and this still
        // reports true.
        return cancelFlag.get(0) == 1 || cancelled;
    }

	public void updateAnalyzingFile(final UMFileArchiveFile analyzingFile, final int index, final int total) {
		try {
			
			// Blocks the calling thread until the label is set on the event thread; interruption
			// and exceptions from the runnable are only printed.
			UMSwingUtilities.invokeAndWait(new Runnable() {
	
				public void run() {
					
					// Filled in order with index, total and the file name, e.g. 3, 10 and "a.mp3"
					// give "3 of 10: a.mp3".
					analyzingFileLabel.setText(String.format(analyzingFileFormat, index, total, analyzingFile.getFileOnDisk().getName()));
				}
			});
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	public void updateProgress(int anaylzedFiles) {

		// Integer percent: 3 of 8 gives 37. totalFiles must be positive, or the division throws
		// ArithmeticException.
		final int progress = (anaylzedFiles * 100) / totalFiles;
		
		UMSwingUtilities.invokeLater(new Runnable() {

			public void run() {
				// Only the bar value is updated here; no text is set.
				filesProgressBar.setVisible(totalFiles > 1);
				if (totalFiles > 1) {
					filesProgressBar.setValue(progress);
				}
			}
		});
	
		// Reaching 100 percent disposes the dialog without setting a cancel flag, so isCancelled
		// stays false.
		if(progress >= 100) {
			this.dispose();
		}
	}
}
