/*
 * Shows an indeterminate progress dialog during a disk scan, with counters for directories scanned
 * and files found that the caller sets. The cancel button, the window close and the cancel
 * override all go through stopScan. stopScan marks the dialog cancelled, aborts the attached
 * calculation task when one was given, and disposes. dispose is overridden to stop the bar's
 * animation and uninstall its UI before the window itself is disposed.
 */
package com.solvato.main.controls;

import app.layout.TableLayout;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMJDialog;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.widgets.filearchive.fasync.Task_FASync_CalcActions;

import java.awt.HeadlessException;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

public class ScanningHarddiskDialog extends UMJDialog {

  private boolean cancelled = false;
  private UMJLabel filesFoundLabel;
  private UMJLabel dirsScannedLabel;
  private Task_FASync_CalcActions calcTask;
  private JProgressBar progressBar;

  /**
   * Builds the UI only: there is no task to abort, no window-close handler and no positioning.
   */
  public ScanningHarddiskDialog() throws HeadlessException {
    this.buildUI();
  }

  public ScanningHarddiskDialog(JFrame frame, Task_FASync_CalcActions taskCalcActions) {
    super(frame);
    this.calcTask = taskCalcActions;
    this.buildUI();
    this.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        // Closing the window counts as cancelling the scan.
        stopScan();
      }
    });
    this.setLocationRelativeTo(null);
  }

  private void buildUI() {
    SwingFactory_HC sf = SwingFactory_HC.getInstance();
    this.setTitle(sf.createMessageNew(
            "general/dialogs/dialog[@id='harddisk_scanning']/title"));
    JPanel panel = new JPanel();
    // One full-width column; -2.0 rows take their preferred height and the 20-pixel rows are
    // spacers. Rows 0, 2, 4, 5 and 7 hold the message, the bar, the two counters and the button.
    double[][] layout = {
      {-1.0},
      {-2.0, 20,
        -2.0, 20,
        -2.0,
        -2.0, 20,
        -2.0}
    };
    panel.setLayout(new TableLayout(layout));
    UMJLabel label = new UMJLabel(sf.createMessageNew(
            "general/dialogs/dialog[@id='harddisk_scanning']/message[@id='main_message']"));
    panel.add(label, "0,0");

    this.progressBar = new JProgressBar(SwingConstants.HORIZONTAL);
    this.progressBar.setName("ScanningHarddiskDialog.pb");
    this.progressBar.setIndeterminate(true);
    panel.add(this.progressBar, "0,2");

    // The label sits in column 0 at preferred width, followed by a 10-pixel gap, and the value
    // fills column 2. Both counter rows use this layout.
    double[][] layout2 = {
      {-2.0, 10, -1.0},
      {-2.0}
    };
    JPanel p_dirsScanned = new JPanel(new TableLayout(layout2));
    UMJLabel l_dirsScanned = new UMJLabel(sf.createMessageNew(
            "general/dialogs/dialog[@id='harddisk_scanning']/jlabel[@id='dirs_scanned']"));
    this.dirsScannedLabel = new UMJLabel("");
    p_dirsScanned.add(l_dirsScanned, "0,0");
    p_dirsScanned.add(this.dirsScannedLabel, "2,0");
    panel.add(p_dirsScanned, "0,4");

    JPanel p_filesFound = new JPanel(new TableLayout(layout2));
    UMJLabel l_filesFound = new UMJLabel(sf.createMessageNew(
            "general/dialogs/dialog[@id='harddisk_scanning']/jlabel[@id='files_found']"));
    this.filesFoundLabel = new UMJLabel("");
    p_filesFound.add(l_filesFound, "0,0");
    p_filesFound.add(this.filesFoundLabel, "2,0");
    panel.add(p_filesFound, "0,5");

    MyUMJButton b_cancel = new MyUMJButton();
    SwingFactory_HC.getInstance().updateJButtonNew(b_cancel, "general/jbutton[@id='cancel']");
    b_cancel.addActionListener(
    new java.awt.event.ActionListener() {

      @Override
      public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
        stopScan();
      }
    });
    panel.add(b_cancel, "0,7");
    panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    this.add(panel);
    // pack sizes the dialog from its components' preferred sizes instead of a fixed size.
    this.pack();
  }

  /**
   * The flag is set first, so isCancelled is already true while the task is being aborted;
   * calcTask is null when the no-argument constructor was used.
   */
  private void stopScan() {
    this.cancelled = true;
    if (this.calcTask != null) {
      this.calcTask.abort();
    }
    this.dispose();
  }

  @Override
  public void dispose() {
    // Any exception while tearing down the bar is logged, so super.dispose still runs. The bar
    // reference is cleared only when it had a UI, so a later dispose skips this block.
    try {
      // stop the indeterminate animation and uninstall the progress bar UI before disposing
      if (this.progressBar != null) {
        this.progressBar.setIndeterminate(false);
        if (this.progressBar.getUI() != null) {
          this.progressBar.setVisible(false);
          this.progressBar.getUI().uninstallUI(this.progressBar);
          this.progressBar = null;
        }
      }
    } catch (Exception e) {
      logger.log(Level.WARNING, "", e);
    }
    super.dispose();
  }

  public boolean isCancelled() {
    return this.cancelled;
  }

  /**
   * Both setters change the labels directly on the calling thread.
   */
  public void setFilesFound(int filesFound) {
    this.filesFoundLabel.setText(String.valueOf(filesFound));
  }

  public void setDirsScanned(int dirsFound) {
    this.dirsScannedLabel.setText(String.valueOf(dirsFound));
  }

  /**
   * The base dialog's cancel uses the same stop path; ok does nothing.
   */
  @Override
  public void cancel() {
    this.stopScan();
  }

  @Override
  public void ok() {
  }
}
