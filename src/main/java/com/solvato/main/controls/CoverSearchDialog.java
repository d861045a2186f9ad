/*
 * Dialog that shows progress while a job works through a list of files, with a button to cancel. A
 * cancel is recorded in two places: the boolean taskCanceled and slot 0 of the one-element
 * IntBuffer taskCanceledPN, which the job can poll. The cancel button, closing the window and an
 * empty file list all go through cancelSearch. The job reports through showAnalyzingFile, which
 * waits until the label has been updated on the Swing thread. It also reports through
 * updateProgress, which queues the bar update and disposes the dialog once the count reaches the
 * total.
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
import java.lang.reflect.InvocationTargetException;
import java.nio.IntBuffer;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import org.jdesktop.swingx.JXBusyLabel;

public class CoverSearchDialog extends JDialog {

    private JProgressBar pb_analyzingFile;
    /**
     * Every message lookup appends a key path to this prefix.
     */
    private String localePrefix = "general/dialogs/dialog[@id='bpm_calculator_dialog']/";
    public IntBuffer taskCanceledPN = null;
    public boolean taskCanceled = false;

    public CoverSearchDialog(JFrame frame, List<UMFileArchiveFile> files) {

        super(frame);
        // Slot 0 holds 0 while the search runs and is set to 1 by cancelSearch.
        taskCanceledPN = UMBufferUtils.newIntBuffer(1);
        taskCanceledPN.put(0, 0);
        taskCanceled = false;
        // A null list counts as zero files; with zero files the else branch calls cancelSearch, so
        // the dialog is disposed without any content.
        fileCount = files == null ? 0 : files.size();
        if (fileCount > 0) {
            SwingFactory_HC instance = SwingFactory_HC.getInstance();
            String title = instance.createMessageNew(localePrefix + "title");
            setTitle(title);
            String txtAnalyzingMultipleFiles = instance.createMessageNew(localePrefix + "jlabel[@id='analyzing_x_files']");
            // Puts the file count in place of the $1 placeholder; for example, 12 files put 12
            // there.
            title = txtAnalyzingMultipleFiles.replace("$1", String.valueOf(fileCount));
            UMJLabel l_analyzingMultipleFiles = new UMJLabel(title);
            l_analyzingFile = new UMJLabel();
            pb_analyzingFile = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);
            pb_analyzingFile.setStringPainted(true);
            pb_filesAnalyzed = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);
            pb_filesAnalyzed.setStringPainted(true);
            final MyUMJButton b_skipFile = new MyUMJButton();
            b_skipFile.setOpaque(false);
            SwingFactory_HC.getInstance().updateJButtonNew(b_skipFile, "general/jbutton[@id='cancel']");
            b_skipFile.addActionListener(new ActionListener() {
                private CoverSearchDialog owner = null;

                {
                    owner = CoverSearchDialog.this;
                }

                @Override
                public void actionPerformed(ActionEvent e) {
                    owner.cancelSearch();
                }
            });

            JPanel content = new JPanel();
            l_busy = new JXBusyLabel();
            l_busy.setBusy(true);
            content.setBorder(UMBorderFactory.createBoxBorder(content));
            // A single column stacked top to bottom (flowy), with push gaps that centre the busy
            // spinner, the file label and the cancel button.
            content.setLayout(new MyMigLayout(" fill, w :300:, h :50:, flowy", "10:push[center]10:push", "10:push[]10:push"));
            content.add(l_busy, "");
            content.add(l_analyzingFile, "");
            content.add(b_skipFile, "");

            add(content);
            txtAnalyzingFile = instance.createMessageNew(localePrefix + "jlabel[@id='analyzing_file']");
            // showAnalyzingFile fills this pattern with the index, the total and the file name;
            // for example, 3, 10 and song.mp3 give "3 of 10: song.mp3".
            txtAnalyzingFile = "%d of %d: %s";
            // Sets the overall bar to its starting state of 0 percent; this call is reached only
            // when fileCount is above zero.
            updateProgress(0);
            addWindowListener(new CoverSearchDialogWindowListener(CoverSearchDialog.this));
        } else {
            cancelSearch();
        }
        setLocationRelativeTo(frame);
        pack();
    }

    void cancelSearch() {

        // Both flags are set before dispose, so a job polling either one sees the cancel even
        // after the window is gone.
        taskCanceledPN.put(0, 1);
        taskCanceled = true;
        dispose();
    }

    public final void showAnalyzingFile(UMFileArchiveFile analyzingFile, final int progress, final int total) {

        try {

            final UMFileArchiveFile analyzingFile1 = analyzingFile;
            // Runs the label update through UMSwingUtilities.invokeAndWait. An interruption, or an
            // exception thrown inside run, is only printed, and the calling thread goes on.
            UMSwingUtilities.invokeAndWait(new Runnable() {

                private CoverSearchDialog owner = null;

                {
                    owner = CoverSearchDialog.this;
                }

                @Override
                public void run() {
                    owner.l_analyzingFile.setText(
                            String.format(
                                owner.txtAnalyzingFile,
                                progress,
                                total,
                                analyzingFile1.getPathFile(false).getName()));
                }
            });
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        } catch (InvocationTargetException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Set once in the constructor: the list size, or 0 for a null list.
     */
    int fileCount;
    public final void updateProgress(int analyzedFiles) {

        // The multiplication happens before the integer division; for example, 3 of 8 files gives
        // 300 / 8 = 37. A fileCount of zero would make this division throw.
        final int progress = analyzedFiles * 100 / fileCount;
        UMSwingUtilities.invokeLater(new Runnable() {

            private CoverSearchDialog owner = null;

            {
                owner = CoverSearchDialog.this;
            }

            @Override
            public void run() {
                // the overall progress bar is only shown for more than one file
                owner.pb_filesAnalyzed.setVisible(owner.fileCount > 1);
                if (owner.fileCount > 1) {
                    owner.pb_filesAnalyzed.setValue(progress);
                }
            }

        });

        // This check runs on the calling thread right after the bar update is queued; for example,
        // 8 of 8 files gives 100 and closes the dialog.
        if (progress >= 100) {
            dispose();
        }
    }
    JProgressBar pb_filesAnalyzed;
    String txtAnalyzingFile;
    UMJLabel l_analyzingFile;
    private JXBusyLabel l_busy;
}
