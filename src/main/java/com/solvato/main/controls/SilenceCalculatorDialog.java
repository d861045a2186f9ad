/*
 * Shows progress while silence is detected in a number of files, as a UMJDialog that overrides
 * cancel and leaves ok empty. Cancellation is kept both as a boolean and in a one-int IntBuffer
 * exposed through getCancelFlag, and isCancelled checks both. A caller reports each file through
 * updateAnalyzingFile and the running count through updateProgress. Both update components
 * directly on the calling thread, and the dialog disposes itself at 100 percent. A non-positive
 * file count cancels the dialog during construction, before any layout is built.
 */
package com.solvato.main.controls;

import info.clearthought.layout.TableLayout;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMJDialog;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.util.UMBufferUtils;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.BorderLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.IntBuffer;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class SilenceCalculatorDialog extends UMJDialog
{
    /**
     * One shared int: 0 means running and 1 means cancelled. cancel() writes into this same
     * buffer, so holders of getCancelFlag see the change.
     */
    private IntBuffer cancelFlag = null;
    private boolean cancelled = false;
    private JProgressBar progressBar;
    private int fileCount;
    private UMJLabel currentFileLabel;
    private UMJLabel dirLabel;
    private JProgressBar filesProgressBar;
    private String xFilesAnalyzedText;
    private String analyzingFileText;
    private String analyzingDirText;

    /**
     * @throws HeadlessException
     */
    public SilenceCalculatorDialog(int fileCount) throws HeadlessException
    {
        super();
        this.cancelFlag = UMBufferUtils.newIntBuffer(1);
        cancelFlag.put(0, 0);
        this.fileCount = fileCount;
        initialize();
        setLocationRelativeTo(null);
    }

    public SilenceCalculatorDialog(JFrame parent, int fileCount)
    {
        super(parent);
        this.cancelFlag = UMBufferUtils.newIntBuffer(1);
        cancelFlag.put(0, 0);
        this.cancelled = false;

        this.fileCount = fileCount;
        initialize();
        setLocationRelativeTo(parent);
    }

    private void initialize()
    {
        // With no files, it cancels and disposes at once; the labels and bars are never created,
        // so the update methods depend on a positive count.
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

    private void buildLayout()
    {
        SwingFactory_HC sf = SwingFactory_HC.getInstance();
        setTitle(sf.createMessageNew("general/dialogs/dialog[@id='silence_calculator_dialog']/title"));
        setLayout(new BorderLayout());

        JPanel panel = new JPanel();
        // In TableLayout, -1.0 fills the available width and -2.0 gives a row its preferred
        // height; the 10-pixel rows are spacers and the 22-pixel rows hold the two bars.
        double[][] size = new double[][] { { -1.0 },// col
                { -2.0, 10, -2.0,
                        -2.0, 22, 22, 10 } }; // row
        TableLayout layout = new TableLayout(size);
        layout.setHGap(2);
        layout.setVGap(2);
        panel.setLayout(layout);

        String txt = sf.createMessageNew("general/dialogs/dialog[@id='silence_calculator_dialog']/jlabel[@id='analyzing_x_files']");
        // Puts the file count into the headline text in place of "$1".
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
        xFilesAnalyzedText = sf.createMessageNew("general/dialogs/dialog[@id='silence_calculator_dialog']/jlabel[@id='x_files_analyzed']");
        analyzingFileText = sf.createMessageNew("general/dialogs/dialog[@id='silence_calculator_dialog']/jlabel[@id='analyzing_file']");
        analyzingDirText = sf.createMessageNew("general/dialogs/dialog[@id='silence_calculator_dialog']/jlabel[@id='analyzing_dir']");

        // Shows "0/N" on the files bar before the dialog is first displayed.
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

    /**
     * @param anaylzedFiles
     */
    public void updateProgress(int anaylzedFiles)
    {
        // Integer percentage, for example 7 of 9 gives 700 / 9 = 77; only 9 of 9 gives 100.
        int progress = (anaylzedFiles * 100 / fileCount);
        filesProgressBar.setValue(progress);
        String txt = xFilesAnalyzedText.replace("$1", String.valueOf(anaylzedFiles).concat("/").concat(
                String.valueOf(fileCount)));
        filesProgressBar.setString(txt);

        // Finishing disposes the dialog but leaves both cancel flags unset, so isCancelled still
        // returns false after a normal finish.
        if (progress >= 100)
        {
            dispose();
        }
    }

    @Override
    public void cancel()
    {
        // The shared buffer is written first, so a worker polling it sees the cancel even while
        // the window is being disposed.
        this.cancelFlag.put(0, 1);
        this.cancelled = true;
        dispose();
    }

    /**
     * @return the progressBar
     */
    public JProgressBar getProgressBar()
    {
        return progressBar;
    }

    public boolean isCancelled()
    {
        // Reports a cancel made from either side: this dialog's cancel or a write to the shared
        // buffer.
        return this.cancelFlag.get(0) == 1 || this.cancelled;
    }

    public IntBuffer getCancelFlag()
    {
        return this.cancelFlag;
    }

    @Override
    public void ok()
    {
    }

    /**
     * @param analyzingFile
     */
    public void updateAnalyzingFile(UMFileArchiveFile analyzingFile)
    {
        // Uses the file's path file, not its file on disk, to find the directory and name; the
        // directory label changes only when that parent exists as a directory.
        File dir = analyzingFile.getPathFile().getParentFile();

        if (dir.isDirectory())
        {
            dirLabel.setText(analyzingDirText.concat(" ").concat(dir.getAbsolutePath()));
            dirLabel.setToolTipText(dirLabel.getText());
        }
        currentFileLabel.setText(analyzingFileText.concat(" ").concat(analyzingFile.getPathFile().getName()));
        currentFileLabel.setToolTipText(currentFileLabel.getText());
    }

}
