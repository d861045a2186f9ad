/*
 * Shows a progress dialog for a batch of files and lets other code poll whether the user cancelled
 * it. A worker feeds it through updateAnalyzingFile and updateProgress. Both methods hand their
 * label and bar changes to the event thread through UMSwingUtilities. Cancellation is kept in two
 * places: a boolean field and slot 0 of a one-int IntBuffer that getCancelFlag hands out.
 * isCancelled reads both. A file count of zero or less cancels and disposes the dialog during
 * construction, before any UI is built.
 */
package com.solvato.main.controls;

import ui.layout.table.TableGridLayout;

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
	
	/**
	 * Prefix of the lookup keys for the title and intro label; the three status texts in buildUi
	 * spell out the same prefix in full.
	 */
	private String messageKeyPrefix = "general/dialogs/dialog[@id='bpm_calculator_dialog']/";
	
	/**
	 * Slot 0 holds 0 while the batch runs and 1 once cancel() runs; because the buffer is handed
	 * out, other code can read or set it too.
	 */
	private IntBuffer cancelFlag = null;
	private boolean cancelled = false;
	private JProgressBar progressBar;
	
	private int totalFiles;
	private UMJLabel analyzingFileLabel;
	private UMJLabel analyzingDirLabel;
	private JProgressBar filesProgressBar;
	private String xFilesAnalyzedText;
	private String analyzingFileText;
	private String analyzingDirText;
	

	public BPMCalculatorDialog(JFrame owner, ArrayList<UMFileArchiveFile> files) {
		
		super(owner);
        cancelFlag = UMBufferUtils.newIntBuffer(1);
        cancelFlag.put(0,0);
        cancelled = false;
        
		// A null list counts as zero files, which makes initialize cancel at once.
		this.totalFiles = files == null ? 0 : files.size();
		initialize();
		setLocationRelativeTo(owner);
	}
	
	/**
	 * This constructor should be used when parent = null.
	 * Every other case is handled by the JFrame constructor.
	 * 
	 * @param fileCount count of files to analyze
	 * @throws HeadlessException if something went wrong
	 */
	public BPMCalculatorDialog(int fileCount) throws HeadlessException{
        // This constructor makes no explicit super call, so JDialog's no-argument constructor is
        // used; cancelled keeps its field initializer value false.
        cancelFlag = UMBufferUtils.newIntBuffer(1);
        cancelFlag.put(0,0);
		this.totalFiles = fileCount;		
		initialize();
		this.setLocationRelativeTo(null);
	}
	
	public JProgressBar getProgressBar() {
		return progressBar;
	}
	
	public IntBuffer getCancelFlag() {
		return cancelFlag;
	}
	
    private void cancel() {
        // Both flags are set before dispose, so anything polling isCancelled during or after
        // disposal sees true.
        cancelFlag.put(0,1);
        cancelled = true;
        this.dispose();
    }
    
    private void buildUi() {
    	
    	SwingFactory_HC sf = SwingFactory_HC.getInstance();
    	
    	this.setTitle(sf.createMessageNew(messageKeyPrefix + "title"));
        this.setLayout(new BorderLayout());
        
        JPanel panel = new JPanel();
        // One column and seven rows; the constraint strings below fill rows 0, 2, 3, 4 and 5,
        // leaving rows 1 and 6 empty.
        double[][] size = {{-1.0}, {-2.0, 10.0, -2.0, -2.0, 22.0, 22.0, 10.0}};
        TableGridLayout layout = new TableGridLayout(size);
        layout.setGap(2);
        panel.setLayout(layout);
        
        String txt = sf.createMessageNew(messageKeyPrefix + "jlabel[@id='analyzing_x_files']");
        // The localized text's $1 placeholder becomes the file count, e.g. "12".
        txt = txt.replace("$1", String.valueOf(totalFiles));
		UMJLabel l_message = new UMJLabel(txt);
		panel.add(l_message, "0,0");
		
		analyzingDirLabel = new UMJLabel();
		panel.add(analyzingDirLabel, "0,2");
		
		analyzingFileLabel = new UMJLabel();
		panel.add(analyzingFileLabel, "0,3");
		
		progressBar = new JProgressBar(0,0,100);
		progressBar.setStringPainted(true);
		panel.add(progressBar, "0,4");
		
		filesProgressBar = new JProgressBar(0,0,100);
		filesProgressBar.setStringPainted(true);
		panel.add(filesProgressBar, "0,5");
		
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        this.add(panel, BorderLayout.CENTER);
        this.add(this.createButtonPanel(), BorderLayout.SOUTH);

        // The size is fixed rather than packed.
        this.setSize(500, 188);
        
        // The status texts are looked up once here and reused on every update call.
        xFilesAnalyzedText = sf.createMessageNew("general/dialogs/dialog[@id='bpm_calculator_dialog']/jlabel[@id='x_files_analyzed']");
        analyzingFileText = sf.createMessageNew("general/dialogs/dialog[@id='bpm_calculator_dialog']/jlabel[@id='analyzing_file']");
        analyzingDirText = sf.createMessageNew("general/dialogs/dialog[@id='bpm_calculator_dialog']/jlabel[@id='analyzing_dir']");
        // Progress 0 sets the initial state: the per-file bar reads 0 and is hidden when there is
        // only one file.
        updateProgress(0);
    }

    private void initialize() {
    	
    	// With no files, cancel() sets both flags and disposes. buildUi is skipped, so the labels
    	// and bars stay null and no close listener is added.
    	if(totalFiles <= 0) {
    		cancel(); // will dispose dialog before show (no buildUI() needed).
    		return;
    	}
    	
    	buildUi();
    	
        // Closing the window through its frame counts as a cancel.
        this.addWindowListener(new WindowAdapter() {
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
        // Either source reports cancellation, so a holder of the buffer can set slot 0 to 1
        // without cancel() ever running.
        return cancelFlag.get(0) == 1 || cancelled;
    }

	public void updateAnalyzingFile(final UMFileArchiveFile analyzingFile) {
		
		final File dir = analyzingFile.getFileOnDisk().getParentFile();
		
		try {
			
			// invokeAndWait blocks the calling thread until the labels are set on the event
			// thread; interruption and exceptions from the runnable are only printed.
			UMSwingUtilities.invokeAndWait(new Runnable() {
	
				public void run() {
					
					// The directory label changes only when the parent is an existing directory;
					// otherwise it keeps its previous text.
					if(dir.isDirectory()) {
						analyzingDirLabel.setText(analyzingDirText.concat(" ").concat(dir.getAbsolutePath()));
						analyzingDirLabel.setToolTipText(analyzingDirLabel.getText());
					}
					
					analyzingFileLabel.setText(analyzingFileText.concat(" ").concat(analyzingFile.getFileOnDisk().getName()));
					analyzingFileLabel.setToolTipText(analyzingFileLabel.getText());
				}
			});
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	public void updateProgress(int anaylzedFiles) {

		// Integer percent: 3 of 8 files gives 300 / 8 = 37. totalFiles must be positive, or the
		// division throws ArithmeticException.
		final int progress = (anaylzedFiles * 100) / totalFiles;
		
		// Unlike updateAnalyzingFile, this returns without waiting for the event thread.
		UMSwingUtilities.invokeLater(new Runnable() {

			public void run() {
				filesProgressBar.setVisible(totalFiles > 1);
				if (totalFiles > 1) {
					filesProgressBar.setValue(progress);
					// $1 becomes "analyzed/total", e.g. "3/8".
					String txt = xFilesAnalyzedText.replace("$1", String.valueOf(anaylzedFiles).concat("/").concat(String.valueOf(totalFiles)));
					filesProgressBar.setString(txt);
				}
			}
		});
	
		// At 100 percent the dialog disposes itself from the calling thread, possibly before the
		// queued bar update runs. Neither cancel flag is set, so isCancelled stays false after
		// normal completion.
		if(progress >= 100) {
			this.dispose();
		}
	}
}
