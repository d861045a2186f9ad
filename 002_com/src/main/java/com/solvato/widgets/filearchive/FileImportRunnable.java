/*
 * Imports a folder's files into the archive away from the event thread. run first executes a
 * FileScanWorker and blocks on get until the scan is done. It then passes the found files to a
 * FileAddingWorker, whose progress drives a ProgressMonitor and, at 100, shows the target group in
 * the panel's table. FileArchivePanel starts it on its own thread.
 */
package com.solvato.widgets.filearchive;

import com.solvato.main.view.MainFrame;
import com.solvato.widgets.common.FileScanWorker;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;

import javax.swing.ProgressMonitor;

final class FileImportRunnable implements Runnable {

  final  FileArchivePanel panel;
  final  File folder;
  final  boolean recursive;
  final  ArchiveFolder group;

  /**
   * Reads the selected group now, on the caller's thread at construction, rather than in run.
   */
  FileImportRunnable( FileArchivePanel panel, final File folder, final boolean recursive) {
    this.panel = panel;
    this.folder = folder;
    this.recursive = recursive;
    this.group = panel.getSelectedGroup();
  }

  public final void run() {

    // A failed or interrupted scan is logged and leaves list null, and a scan that finds nothing
    // leaves it empty; in both cases no monitor or worker is created.
    ArrayList list = null;
    FileScanWorker fileScanWorker = new FileScanWorker(folder, recursive);
    try {
      fileScanWorker.execute();
      fileScanWorker.get();
      list = fileScanWorker.getResults();
    } catch (InterruptedException | ExecutionException ex) {
      panel.logger.log(Level.WARNING, "", ex);
    }
    if (list != null) {
      if (list.size() > 0) {
        String msg = panel.messageFactory.createMessageNew("filearchive/table/progress_add");
        // "$1" is the number of scanned files, so 40 files give "40".
        final ProgressMonitor progressMonitor = new ProgressMonitor(MainFrame.setFrameIcon(), msg.replace("$1", String.valueOf(list.size())), "", 0, 100);
        // The group is read when the import was started, not once the scan has finished.
        final ArchiveFolder group = this.group;
        FileAddingWorker fileAddingWorker = new FileAddingWorker(progressMonitor, group, list);
        fileAddingWorker.addPropertyChangeListener(new PropertyChangeListener() {
          public void propertyChange(PropertyChangeEvent evt) {
            if ("progress".equals(evt.getPropertyName())) {
              int progress = (Integer) evt.getNewValue();
              progressMonitor.setProgress(progress);
              if (progress == 100) {
                panel.setTableGroup(group);
              }
            }
          }
        });
        fileAddingWorker.execute();

      }
    }
  }
}
