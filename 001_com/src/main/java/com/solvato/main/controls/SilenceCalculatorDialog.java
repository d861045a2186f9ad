/*
 * Shows progress while a given number of files is checked, with a cancel button. Callers report
 * each file through showAnalyzingFile and the running count through updateProgress. These set the
 * labels and the files bar directly on the calling thread, and the dialog disposes itself once the
 * count reaches fileCount. Cancelling writes 1 into a one-element IntBuffer exposed by
 * getCancelFlag and sets a boolean; isCancelled reads both. A fileCount of zero or less cancels
 * during construction without building the layout.
 */
package com.solvato.main.controls;

import app.layout.TableLayout;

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

public class SilenceCalculatorDialog extends UMJDialog {

  /**
   * Slot 0 holds 0 until cancel writes 1, and the slot is shared through getCancelFlag.
   */
  private IntBuffer cancelFlag = null;
  private boolean cancelled = false;
  private JProgressBar progressBar;

  private int fileCount;
  private UMJLabel currentFileLabel;
  private UMJLabel dirLabel;
  private JProgressBar filesProgressBar;

  private String analyzedFilesText;
  private String analyzingFileText;
  private String analyzingDirText;

  /**
   * The slot is set to 0 before initialize, which may cancel straight away.
   */
  public SilenceCalculatorDialog(int fileCount) throws HeadlessException {
    this.cancelFlag = UMBufferUtils.newIntBuffer(1);
    this.cancelFlag.put(0, 0);
    this.fileCount = fileCount;
    this.initialize();
    this.setLocationRelativeTo(null);
  }

  public SilenceCalculatorDialog(JFrame frame, int fileCount) {
    super(frame);
    this.cancelFlag = UMBufferUtils.newIntBuffer(1);
    this.cancelFlag.put(0, 0);
    this.cancelled = false;

    this.fileCount = fileCount;
    this.initialize();
    this.setLocationRelativeTo(frame);
  }

  /**
   * With no files, cancel runs and the method returns before any component is created, so the
   * labels and bars stay null.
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
        SilenceCalculatorDialog.this.cancel();
      }
    });
  }

  private void buildLayout() {
    SwingFactory_HC sf = SwingFactory_HC.getInstance();
    this.setTitle(sf.createMessageNew(
            "general/dialogs/dialog[@id='silence_calculator_dialog']/title"));
    this.setLayout(new BorderLayout());

    JPanel panel = new JPanel();

    // One filling column; -2.0 rows take their preferred height. Rows 1 and 6 are 10-pixel
    // spacers, and the two bars get 22 pixels each in rows 4 and 5.
    double[][] size = {
      {-1.0}, // Columns
      {-2.0, 10, -2.0,
        -2.0, 22, 22, 10}
    };  // Rows

    TableLayout layout = new TableLayout(size);
    layout.setGap(2);
    panel.setLayout(layout);

    String txt = sf.createMessageNew(
            "general/dialogs/dialog[@id='silence_calculator_dialog']/jlabel[@id='analyzing_x_files']");
    txt = txt.replace("$1", String.valueOf(this.fileCount));
    UMJLabel l_message = new UMJLabel(txt);
    panel.add(l_message, "0,0");

    this.dirLabel = new UMJLabel();
    panel.add(this.dirLabel, "0,2");

    this.currentFileLabel = new UMJLabel();
    panel.add(this.currentFileLabel, "0,3");

    // The first argument, 0, is the horizontal orientation, and the range is 0 to 100 percent.
    this.progressBar = new JProgressBar(0, 0, 100);
    this.progressBar.setStringPainted(true);
    panel.add(this.progressBar, "0,4");

    this.filesProgressBar = new JProgressBar(0, 0, 100);
    this.filesProgressBar.setStringPainted(true);
    panel.add(this.filesProgressBar, "0,5");

    panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    this.add(panel, BorderLayout.CENTER);
    this.add(this.createButtonPanel(), BorderLayout.SOUTH);

    this.setSize(500, 188);

    // These templates are loaded before the updateProgress(0) call below, which reads
    // analyzedFilesText.
    this.analyzedFilesText = sf.createMessageNew(
            "general/dialogs/dialog[@id='silence_calculator_dialog']/jlabel[@id='x_files_analyzed']");
    this.analyzingFileText = sf.createMessageNew(
            "general/dialogs/dialog[@id='silence_calculator_dialog']/jlabel[@id='analyzing_file']");
    this.analyzingDirText  = sf.createMessageNew(
            "general/dialogs/dialog[@id='silence_calculator_dialog']/jlabel[@id='analyzing_dir']");

    this.updateProgress(0);
  }

  public JPanel createButtonPanel() {
    JPanel panel = new JPanel();

    MyUMJButton b_cancel = new MyUMJButton();
    SwingFactory_HC.getInstance().updateJButtonNew(
            b_cancel, "general/jbutton[@id='cancel']");
    b_cancel.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        SilenceCalculatorDialog.this.cancel();
      }
    });
    panel.add(b_cancel);

    return panel;
  }

  /**
   * Computes the integer percentage of files done: with fileCount 4 and 3 files analyzed, 3*100/4
   * = 75, and the bar text becomes the template with "$1" replaced by "3/4". Reaching fileCount
   * gives 100 and disposes the dialog. The files bar is shown even for a single file, and every
   * update runs on the calling thread.
   */
  public void updateProgress(final int anaylzedFiles) {
    int progress = anaylzedFiles * 100 / this.fileCount;
    this.filesProgressBar.setValue(progress);
    String txt = this.analyzedFilesText.replace(
            "$1", String.valueOf(anaylzedFiles).concat("/").concat(String.valueOf(fileCount)));
    this.filesProgressBar.setString(txt);
    if (progress >= 100) {
      this.dispose();
    }
  }

  /**
   * Sets both the slot and the field before disposing, so isCancelled stays true after the window
   * is gone.
   */
  @Override
  public void cancel() {
    this.cancelFlag.put(0, 1);
    this.cancelled = true;
    this.dispose();
  }

  public JProgressBar getProgressBar() {
    return this.progressBar;
  }

  /**
   * True once cancel has run, or once the shared slot holds 1, which outside code can also write
   * through getCancelFlag.
   */
  public boolean isCancelled() {
    return this.cancelFlag.get(0) == 1 || this.cancelled;
  }

  public IntBuffer getCancelFlag() {
    return this.cancelFlag;
  }

  @Override
  public void ok() {
  }

  /**
   * The directory label is updated only when the parent is an existing directory; otherwise it
   * keeps its previous text. Both labels copy their text into the tooltip, so the full text can be
   * read when the label is too narrow.
   */
  public void showAnalyzingFile(UMFileArchiveFile analyzingFile) {
    File dir = analyzingFile.getFile().getParentFile();
    if (dir.isDirectory()) {
      this.dirLabel.setText(this.analyzingDirText.concat(" ").concat(dir.getAbsolutePath()));
      this.dirLabel.setToolTipText(this.dirLabel.getText());
    }
    this.currentFileLabel.setText(this.analyzingFileText.concat(" ").concat(analyzingFile.getFile().getName()));
    this.currentFileLabel.setToolTipText(this.currentFileLabel.getText());
  }
}
