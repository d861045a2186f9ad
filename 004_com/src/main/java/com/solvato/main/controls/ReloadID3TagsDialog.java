/*
 * Shows progress while ID3 tags are re-read for a known number of files. The constructor stores
 * the file count and builds the dialog; if the count is zero or negative, it cancels and disposes
 * straight away. While working, a caller passes each file to updateAnalyzingFile and the running
 * total to updateProgress, and checks isCancelled between steps. The dialog disposes itself once
 * the total reaches the file count. The user can also end it with the Cancel button or the window
 * close box, which both set the cancelled flag.
 */
package com.solvato.main.controls;

import ui.layout.table.TableGridLayout;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.BorderLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ReloadID3TagsDialog extends JDialog
{

    /**
     * Set by cancel(), either from the user or from a non-positive file count at construction, and
     * read by callers through isCancelled.
     */
    private boolean cancelled = false;
    /**
     * Upper bar, row 4, exposed through getProgressBar so a caller can drive it; nothing in this
     * class sets its value.
     */
    private JProgressBar progressBar;
    /**
     * Total number of files to process; it is the divisor in updateProgress and the number shown
     * in the headline text.
     */
    private int fileCount;
    private UMJLabel currentFileLabel;
    private UMJLabel dirLabel;
    private JProgressBar filesProgressBar;
    /**
     * Localized templates loaded at the end of initLayout; the "analyzed" text has its "$1"
     * replaced by "done/total".
     */
    private String xFilesAnalyzedText;
    private String analyzingFileText;
    private String analyzingDirText;

    /**
     * @throws HeadlessException
     */
    public ReloadID3TagsDialog(int fileCount) throws HeadlessException
    {
        super();
        this.fileCount = fileCount;
        // Runs before setLocationRelativeTo, so the dialog is sized by setSize in initLayout
        // before it is centered.
        initialize();
        setLocationRelativeTo(null);
    }

    public ReloadID3TagsDialog(JFrame parent, int fileCount)
    {
        super(parent);
        this.fileCount = fileCount;
        initialize();
        setLocationRelativeTo(parent);
    }

    /**
     * @return the progressBar
     */
    public JProgressBar getProgressBar()
    {
        return progressBar;
    }

    private void cancel()
    {
        cancelled = true;
        dispose();
    }

    private void initLayout()
    {
        SwingFactory_HC sf = SwingFactory_HC.getInstance();
        setTitle(sf.createMessageNew("general/dialogs/dialog[@id='reload_id3tags_dialog']/title"));
        setLayout(new BorderLayout());
        
        JPanel panel = new JPanel();
        // One column and seven rows; rows 1 and 6 are fixed 10-pixel spacers and rows 4 and 5 hold
        // the two 22-pixel bars.
        double[][] size = { {-1.0},//col
                            {-2.0, 10, -2.0,
                                -2.0, 22, 22, 10}};  //row
        TableGridLayout layout = new TableGridLayout(size);
        layout.setGap(2);
        panel.setLayout(layout);
        
        String txt = sf.createMessageNew("general/dialogs/dialog[@id='reload_id3tags_dialog']/jlabel[@id='analyzing_x_files']");
        // Puts the file count into the headline, for example "$1" becomes "12".
        txt = txt.replace("$1", String.valueOf(fileCount));
        UMJLabel l_message = new UMJLabel(txt);
        panel.add(l_message, "0,0");
        
        dirLabel = new UMJLabel();
        panel.add(dirLabel, "0,2");
        
        currentFileLabel = new UMJLabel();
        panel.add(currentFileLabel, "0,3");
        
        this.progressBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);
        progressBar.setStringPainted(true);
        panel.add(this.progressBar, "0,4");
        
        this.filesProgressBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);
        filesProgressBar.setStringPainted(true);
        panel.add(filesProgressBar, "0,5");
        
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(panel, BorderLayout.CENTER);

        add(createButtonPanel(), BorderLayout.SOUTH);
        
        setSize(500, 188);
        
        // labels
        xFilesAnalyzedText = sf.createMessageNew("general/dialogs/dialog[@id='reload_id3tags_dialog']/jlabel[@id='x_files_analyzed']");
        analyzingFileText = sf.createMessageNew("general/dialogs/dialog[@id='reload_id3tags_dialog']/jlabel[@id='analyzing_file']");
        analyzingDirText = sf.createMessageNew("general/dialogs/dialog[@id='reload_id3tags_dialog']/jlabel[@id='analyzing_dir']");
        
        // Sets the files bar to 0 and shows "0/N" at once, so the dialog never opens with an empty
        // bar.
        updateProgress(0);
    }

    private void initialize()
    {
        // With no files there is nothing to show; cancel() marks the dialog cancelled and disposes
        // it, and the layout is never built, so the labels and bars stay null.
        if (fileCount <= 0)
        {
            cancel();
            return;
        }
        initLayout();
        
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e)
            {
                cancel();
            }
        });
    }
    
    public JPanel createButtonPanel()
    {
        JPanel panel = new JPanel();
        MyUMJButton b_cancel = new MyUMJButton();
        SwingFactory_HC.getInstance().updateJButtonNew(b_cancel,
                "general/jbutton[@id='cancel']");
        b_cancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                cancel();
            }
        });
        panel.add(b_cancel);
        return panel;
    }
    
    public boolean isCancelled()
    {
        return this.cancelled;
    }
    
    /**
     * @param analyzingFile
     */
    public void updateAnalyzingFile(UMFileArchiveFile analyzingFile)
    {
        // A missing file, path or parent directory clears both labels instead of leaving the
        // previous file's text visible.
        if(analyzingFile == null || analyzingFile.getFileOnDisk() == null || analyzingFile.getFileOnDisk().getParentFile() == null)
        {
            dirLabel.setText("");
            currentFileLabel.setText("");
        }
        else
        {
            File dir = analyzingFile.getFileOnDisk().getParentFile();
            // If the parent is not an existing directory, the directory label keeps whatever it
            // showed before; only the file label changes.
            if (dir.isDirectory())
            {
                dirLabel.setText(analyzingDirText.concat(" ").concat(dir.getAbsolutePath()));
                dirLabel.setToolTipText(dirLabel.getText());
            }
            currentFileLabel.setText(analyzingFileText.concat(" ").concat(analyzingFile.getFileOnDisk().getName()));
            currentFileLabel.setToolTipText(currentFileLabel.getText());
        }
    }
    
    /**
     * @param anaylzedFiles
     */
    public void updateProgress(int anaylzedFiles)
    {
        // Integer percentage, rounded down, for example 3 of 8 files gives 300 / 8 = 37.
        int progress = (anaylzedFiles * 100 / fileCount);
        filesProgressBar.setValue(progress);
        String txt = xFilesAnalyzedText.replace("$1", String.valueOf(anaylzedFiles).concat("/").concat(
                String.valueOf(fileCount)));
        filesProgressBar.setString(txt);
        
        // Reaching the total, for example 8 of 8 giving 100, closes the dialog without setting the
        // cancelled flag, so callers can tell finishing apart from cancelling.
        if (progress >= 100)
        {
            dispose();
        }
    }
}
