/*
 * Writes the rows of the file archive table, as the table currently shows them, to a UTF-8 CSV
 * file with a header row of column titles. Each cell uses its renderer's text when the renderer is
 * a label, and the value's string form otherwise, so the file matches what is displayed. Any error
 * is logged and becomes a false result instead of propagating.
 */
package com.solvato.widgets.filearchive;

import com.opencsv.CSVWriter;
import com.solvato.main.controls.SolvaToListTable_AC;
import com.solvato.preferences.SystemPreferences;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.SwingWorker;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class Task_ExportFileArchiveToCVS extends SwingWorker {
  private final Logger logger = Logger.getLogger(getClass().getName());
  private final File file;
  private final DateFormat dateFormat = DateFormat.getDateTimeInstance(
          DateFormat.SHORT, DateFormat.SHORT, SystemPreferences.getInstance().getLocale());

  private List<UMFileArchiveFile> files;
  private FileArchive archive;

  public Task_ExportFileArchiveToCVS(File dir, List<UMFileArchiveFile> files) {
    this.file = dir;
    this.files = files;
    this.archive = FileArchive.getInstance();
  }

  private Boolean exportCsv() throws Exception {
    final SolvaToListTable_AC tbl = FileArchivePanel.getInstance().getFileArchiveTable();
    logger.info("Exporting FileArchive to CSV...");

    try {
      // This column list fixes both the header and the number of cells per row; its index i is
      // also used as the table column index for each lookup.
      List<? extends TableColumn> vs = tbl.getColumns(false);
      try {
        try (FileOutputStream fos = new FileOutputStream(file);
          OutputStreamWriter osw = new OutputStreamWriter(fos, StandardCharsets.UTF_8);
          CSVWriter csv = new CSVWriter(osw, ',', '"', '"', System.getProperty("line.separator"))) {

          csv.writeNext(vs.stream().map(v -> String.valueOf(v.getHeaderValue())).toArray(String[]::new));
          for (int l = 0, lCount = tbl.getRowCount(); l < lCount; l++) {
            String[] row = new String[vs.size()];
            for (int i = 0; i < vs.size(); i++) {
              TableCellRenderer renderer = tbl.getCellRenderer(l, i);
              Object valueAt = tbl.getValueAt(l, i);
              Component tableCellRendererComponent = renderer.getTableCellRendererComponent(tbl, valueAt, false, false, l, i);
              // Renderer text is preferred over the raw value, so formatted columns export as
              // displayed. A null value from a non-label renderer becomes an empty string.
              String buffer = tableCellRendererComponent instanceof JLabel
                      ? ((JLabel) tableCellRendererComponent).getText()
                      : valueAt == null ? "" : valueAt.toString();
              String s = buffer == null ? "" : buffer.toString().trim();
              // Double quotes become single quotes, and CR LF or a lone CR becomes LF; for example
              // a"b split over two Windows lines exports as a'b with a single LF break.
              s = s.replace("\"", "'").replaceAll("\r\n|\r", "\n");
              row[i] = s;
            }
            csv.writeNext(row);
          }
        }
        return Boolean.TRUE;// Success
      } catch (IOException x) {
        logger.log(Level.WARNING, "Error writing CSV file", x);
        return Boolean.FALSE; // Failure
      }
    } catch (Exception t) {
      logger.log(Level.WARNING, "Unexpected error during CSV export", t);
      return Boolean.FALSE;
    }
  }

  @Override
  protected Object doInBackground () throws Exception {
    return exportCsv();
  }

}
