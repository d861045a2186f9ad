/*
 * Shows a progress dialog while a given number of files is analyzed, and lets the user cancel. A
 * worker calls showAnalyzingFile for each file and updateProgress with the running count. Both
 * push their label and bar changes onto the Swing event thread, and the dialog disposes itself
 * once the count reaches fileCount. Cancelling by button or by window close writes 1 into a
 * one-element IntBuffer and sets a boolean, so isCancelled, or any reader of getCancelFlag, sees
 * the request. A fileCount of zero or less cancels during construction and builds no layout.
 */
package com.solvato.main.controls;

import app.layout.TableLayout;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.util.UMBufferUtils;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.IntBuffer;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

public class ReplayGainCalculatorDialog extends JDialog {

  /**
   * One-element flag that holds 0 while running and 1 once cancel has run. It is handed out by
   * getCancelFlag, so code outside the dialog can poll or write the same slot.
   */
  private IntBuffer cancelFlag = null;
  private boolean cancelled = false;
  private JProgressBar progressBar;

  private int fileCount;
  private UMJLabel currentFileLabel;
  private JProgressBar filesProgressBar;

  private String analyzedFilesText;
  private String analyzingFileText;

  private UMJLabel dirLabel;
  private String analyzingDirText;

  /**
   * The slot is set to 0 before initialize, because initialize may call cancel straight away and
   * set it to 1.
   */
  public ReplayGainCalculatorDialog(Frame frame, int fileCount) {
    super(frame);
    this.cancelFlag = UMBufferUtils.newIntBuffer(1);
    this.cancelFlag.put(0, 0);
    this.cancelled = false;

    this.fileCount = fileCount;
    this.initialize();
    this.setLocationRelativeTo(frame);
  }

  public ReplayGainCalculatorDialog(int fileCount) throws HeadlessException {
    this.cancelFlag = UMBufferUtils.newIntBuffer(1);
    this.cancelFlag.put(0, 0);
    this.fileCount = fileCount;
    initialize();
    this.setLocationRelativeTo(null);
  }

  public JProgressBar getProgressBar() {
    return this.progressBar;
  }

  /**
   * Sets both the shared slot and the field, then disposes. It is reached from the cancel button,
   * from the window close, and from initialize when there are no files.
   */
  private void cancel() {
    this.cancelFlag.put(0, 1);
    this.cancelled = true;
    dispose();
  }

  private void buildLayout() {
    SwingFactory_HC sf = SwingFactory_HC.getInstance();
    setTitle(sf.createMessageNew("general/dialogs/dialog[@id='analyzing_files']/title"));
    JPanel panel = new JPanel();
    // TableLayout sizes: -1.0 fills the width, -2.0 rows take their preferred height, and the
    // other values are fixed pixels. Rows 1 and 6 are spacers, and rows 4 and 5 hold the two
    // 22-pixel bars.
    double[][] size = {
      {-1.0}, // Columns
      {-2.0, 10, -2.0, -2.0, 22, 22, 10}
    };         // Rows
    TableLayout layout = new TableLayout(size);
    layout.setGap(2);
    panel.setLayout(layout);

    String txt = sf.createMessageNew("general/dialogs/dialog[@id='analyzing_files']/jlabel[@id='analyzing_x_files']");
    // Message templates use "$1" as the placeholder; here it becomes the file count.
    txt = txt.replace("$1", String.valueOf(this.fileCount));
    UMJLabel l_message = new UMJLabel(txt);
    panel.add(l_message, "0,0");

    this.dirLabel = new UMJLabel();
    panel.add(this.dirLabel, "0,2");

    this.currentFileLabel = new UMJLabel();
    panel.add(this.currentFileLabel, "0,3");

    this.progressBar = new JProgressBar(SwingConstants.HORIZONTAL, 0, 100);
    this.progressBar.setStringPainted(true);
    panel.add(this.progressBar, "0,4");

    filesProgressBar = new JProgressBar(SwingConstants.HORIZONTAL, 0, 100);
    this.filesProgressBar.setStringPainted(true);
    panel.add(this.filesProgressBar, "0,5");

    panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    add(panel);
    add(createButtonPanel(), BorderLayout.SOUTH);

    setSize(500, 188);

    // These templates must be loaded before the updateProgress(0) call below, which reads
    // analyzedFilesText.
    this.analyzedFilesText = sf.createMessageNew("general/dialogs/dialog[@id='analyzing_files']/jlabel[@id='x_files_analyzed']");
    this.analyzingFileText = sf.createMessageNew("general/dialogs/dialog[@id='analyzing_files']/jlabel[@id='analyzing_file']");
    this.analyzingDirText  = sf.createMessageNew("general/dialogs/dialog[@id='analyzing_files']/jlabel[@id='analyzing_dir']");

    // The first update sets the files bar to 0, and hides it when only one file is analyzed.
    this.updateProgress(0);
  }

  public JPanel createButtonPanel() {
    JPanel panel = new JPanel();

    MyUMJButton b_cancel = new MyUMJButton();
    SwingFactory_HC.getInstance().updateJButtonNew(b_cancel, "general/jbutton[@id='cancel']");
    b_cancel.addActionListener(
    new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
        ReplayGainCalculatorDialog.this.cancel();
      }
    });
    panel.add(b_cancel);
    return panel;
  }

  /**
   * With no files, the dialog cancels itself and returns before any component is created, so
   * getProgressBar then returns null.
   */
  private void initialize() {
    if (this.fileCount <= 0) {
      this.cancel();
      return;
    }

    this.buildLayout();
    this.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        ReplayGainCalculatorDialog.this.cancel();
      }
    });
  }

  /**
   * True if the shared slot holds 1, whether written by cancel or through getCancelFlag, or if
   * cancel ran.
   */
  public boolean isCancelled() {
    return this.cancelFlag.get(0) == 1 || this.cancelled;
  }

  /**
   * Blocks the calling thread through invokeAndWait until the labels are updated on the event
   * thread. Interruption or an exception in the update is printed and the method returns. The
   * directory label changes only when the parent is an existing directory; otherwise it keeps its
   * previous text.
   */
  public void showAnalyzingFile(final UMFileArchiveFile analyzingFile) {
    final File dir = analyzingFile.getFile().getParentFile();
    try {
      UMSwingUtilities.invokeAndWait(
      new Runnable() {
        @Override
        public void run() {
          if (dir.isDirectory()) {
            ReplayGainCalculatorDialog.this.dirLabel.setText(
              ReplayGainCalculatorDialog.this.analyzingDirText.concat(
              " ").concat(dir.getAbsolutePath()));
            ReplayGainCalculatorDialog.this.dirLabel.setToolTipText(
              ReplayGainCalculatorDialog.this.dirLabel.getText());
          }
          ReplayGainCalculatorDialog.this.currentFileLabel.setText(
            ReplayGainCalculatorDialog.this.analyzingFileText.concat(
            " ").concat(analyzingFile.getFile().getName()));
          ReplayGainCalculatorDialog.this.currentFileLabel.setToolTipText(
            ReplayGainCalculatorDialog.this.currentFileLabel.getText());
        }
      });
    } catch (InterruptedException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    }
  }

  /**
   * The percentage is truncated by integer division: with fileCount 3 and 2 files analyzed,
   * 2*100/3 = 66. The bar update is queued with invokeLater, but the check for 100 runs on the
   * caller's thread. Disposal therefore happens as soon as the count reaches fileCount, for
   * example 3*100/3 = 100.
   */
  public void updateProgress(final int anaylzedFiles) {
    final int progress = anaylzedFiles * 100 / fileCount;
    UMSwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        filesProgressBar.setVisible(fileCount > 1);
        if (fileCount > 1) {
          filesProgressBar.setValue(progress);
          // With 2 of 3 files done, "$1" is replaced by "2/3".
          String txt = analyzedFilesText.replace("$1", String.valueOf(anaylzedFiles).concat("/").concat(String.valueOf(fileCount)));
          filesProgressBar.setString(txt);
        }
      }
    });
    if (progress >= 100) {
      this.dispose();
    }
  }

  public IntBuffer getCancelFlag() {
    return cancelFlag;
  }
}
