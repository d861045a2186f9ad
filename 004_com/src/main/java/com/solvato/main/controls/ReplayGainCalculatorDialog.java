/*
 * Shows progress while ReplayGain values are worked out for a number of files. Cancellation is
 * held in two places: a boolean field, and a one-int IntBuffer exposed by getCancelFlag, so other
 * code holding the buffer can see a cancel, and isCancelled reports true if either is set. Calls
 * from a worker thread go through the Swing event thread: updateAnalyzingFile blocks until the
 * labels have been updated, while updateProgress queues its bar update and returns. The dialog
 * disposes itself when progress reaches 100 percent. If the file count is not positive, it is
 * cancelled during construction.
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
import java.awt.Frame;
import java.awt.HeadlessException;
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

public class ReplayGainCalculatorDialog extends JDialog
{
    /**
     * Single int slot: 0 means running and 1 means cancelled. It is shared with whoever calls
     * getCancelFlag, so cancel() writes to the buffer rather than replacing it.
     */
    private IntBuffer cancelFlag = null;
    private boolean cancelled = false;
    private JProgressBar progressBar;
    private int fileCount;
    private UMJLabel currentFileLabel;
    private JProgressBar filesProgressBar;
    private String xFilesAnalyzedText;
    private String analyzingFileText;
    private UMJLabel dirLabel;
    private String analyzingDirText;

    /**
     * @throws HeadlessException
     */
    public ReplayGainCalculatorDialog(int fileCount) throws HeadlessException
    {
        super();
        this.cancelFlag = UMBufferUtils.newIntBuffer(1);
        // Starts the shared flag at 0 explicitly, so a reader never sees it as cancelled before
        // the user acts.
        cancelFlag.put(0, 0);
        this.fileCount = fileCount;
        initialize();
        setLocationRelativeTo(null);
    }

    public ReplayGainCalculatorDialog(Frame parent, int fileCount)
    {
        super(parent);
        this.cancelFlag = UMBufferUtils.newIntBuffer(1);
        cancelFlag.put(0, 0);
        this.cancelled = false;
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
        // The buffer is set before dispose(), so code polling the flag sees the cancel even while
        // the window is closing.
        this.cancelFlag.put(0, 1);
        this.cancelled = true;
        dispose();
    }

    private void buildLayout()
    {
        SwingFactory_HC sf = SwingFactory_HC.getInstance();
        setTitle(sf.createMessageNew("general/dialogs/dialog[@id='analyzing_files']/title"));
        JPanel panel = new JPanel();
        double[][] size = new double[][] { { -1.0 }, // col
                { -2.0, 10, -2.0,
                        -2.0, 22, 22, 10 } }; // row
        TableGridLayout layout = new TableGridLayout(size);
        layout.setGap(2);
        panel.setLayout(layout);

        String txt = sf.createMessageNew("general/dialogs/dialog[@id='analyzing_files']/jlabel[@id='analyzing_x_files']");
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
        // No constraint is given, so the panel goes to the centre of the content pane's layout.
        add(panel);

        add(createButtonPanel(), BorderLayout.SOUTH);

        setSize(500, 188);

        // labels
        xFilesAnalyzedText = sf.createMessageNew("general/dialogs/dialog[@id='analyzing_files']/jlabel[@id='x_files_analyzed']");
        analyzingFileText = sf.createMessageNew("general/dialogs/dialog[@id='analyzing_files']/jlabel[@id='analyzing_file']");
        analyzingDirText = sf.createMessageNew("general/dialogs/dialog[@id='analyzing_files']/jlabel[@id='analyzing_dir']");

        // Called before the window is shown; the bar update itself is queued through invokeLater.
        updateProgress(0);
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

    private void initialize()
    {
        if (fileCount <= 0)
        {
            cancel();
            return;
        }
        buildLayout();

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e)
            {
                cancel();
            }
        });
    }

    public boolean isCancelled()
    {
        // True if either the shared buffer holds 1 or the local flag was set; either source counts
        // as cancelled.
        return this.cancelFlag.get(0) == 1 || this.cancelled;
    }

    /**
     * @param analyzingFile
     */
    public void updateAnalyzingFile(final UMFileArchiveFile analyzingFile)
    {
        // The parent directory is read on the calling thread before the hand-off; only the label
        // changes run on the event thread.
        final File dir = analyzingFile.getFileOnDisk().getParentFile();
        try
        {
            // Blocks the worker until the labels show this file, so each displayed name keeps pace
            // with processing.
            UMSwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run()
                {
                    if (dir.isDirectory())
                    {
                        dirLabel.setText(analyzingDirText.concat(" ").concat(dir.getAbsolutePath()));
                        dirLabel.setToolTipText(dirLabel.getText());
                    }
                    currentFileLabel.setText(analyzingFileText.concat(" ").concat(
                            analyzingFile.getFileOnDisk().getName()));
                    currentFileLabel.setToolTipText(currentFileLabel.getText());
                }
            });

        }
        catch (InterruptedException e)
        {
            // Interruption and errors inside the label update are printed and otherwise ignored;
            // processing goes on.
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * @param anaylzedFiles
     */
    public void updateProgress(final int anaylzedFiles)
    {
        // Worked out on the calling thread, for example 5 of 20 gives 500 / 20 = 25.
        final int progress = (anaylzedFiles * 100 / fileCount);
        UMSwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run()
            {
                // With one file, the per-file bar says nothing useful, so it is hidden and left
                // unchanged.
                filesProgressBar.setVisible(fileCount > 1);
                if (fileCount > 1)
                {
                    filesProgressBar.setValue(progress);
                    String txt = xFilesAnalyzedText.replace("$1", String.valueOf(anaylzedFiles).concat(
                            "/").concat(String.valueOf(fileCount)));
                    filesProgressBar.setString(txt);
                }
            }
        });

        // This check runs on the calling thread, right after queuing the bar update, so disposal
        // can happen before the final "N/N" text is painted.
        if (progress >= 100)
        {
            dispose();
            System.out.println("test");
        }
    }

    /**
     * Gives out the same buffer that cancel() writes, so a holder sees later cancels without
     * calling isCancelled.
     */
    public IntBuffer getCancelFlag()
    {
        return this.cancelFlag;
    }
}
