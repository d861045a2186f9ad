/*
 * Writes the rows of the file archive panel's table to a UTF-8 CSV file off the event thread. The
 * header row takes each column's header value. Every cell takes the text its table renderer would
 * display, so the CSV matches what the table shows rather than raw values. Errors are only logged,
 * and the task returns true either way. Two helpers format a meter-based tempo and a last-played
 * time for an archive file.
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
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.SwingWorker;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.commons.io.IOUtils;

public class Task_ExportFileArchiveToCVS extends SwingWorker  {
  
  private File file;
  private FileArchive fileArchive;
  private Logger logger = Logger.getLogger(getClass().getName());
  /**
   * Short date and short time style in the configured locale, used by formatLastPlayed.
   */
  private DateFormat dateFormat = DateFormat.getDateTimeInstance(
      DateFormat.SHORT, DateFormat.SHORT, SystemPreferences.getInstance().getLocale());
  private ArrayList<UMFileArchiveFile> files;
  
  public Task_ExportFileArchiveToCVS(File dir, ArrayList<UMFileArchiveFile> fileArchiveFiles) {
    super();
    file = dir;
    files = fileArchiveFiles;
    fileArchive = FileArchive.getInstance();
  }

  @Override
  protected Object doInBackground() throws Exception {
    SolvaToListTable_AC table = FileArchivePanel.getInstance().getTable();
    logger.info("Exporting FileArchive to CSV...");
    try {
      CSVWriter csvWriter = null;
      OutputStreamWriter outWriter = null;
      FileOutputStream fout = null;
      try {
        fout = new FileOutputStream(file);
        outWriter = new OutputStreamWriter(fout, "UTF-8");
        csvWriter = new CSVWriter(outWriter);
        //write header
        List<TableColumn> cols = table.getColumns(false);
        String[] header = new String[cols.size()];
        for (int i = 0; i < cols.size(); i++) {
          header[i] = String.valueOf(cols.get(i).getHeaderValue());
        }
        csvWriter.writeNext(header);
        //write values
        for (int row = 0, rowCount = table.getRowCount(); row < rowCount; row++) {
          String[] entries = new String[cols.size()];
          for (int col = 0; col < cols.size(); col++){
            Object value = table.getValueAt(row, col);
            TableCellRenderer rend = table.getCellRenderer(row, col);
            // The cell is rendered as neither selected nor focused. A JLabel's text is used; for
            // any other component the raw value is used, with null written as an empty string.
            Component component = rend.getTableCellRendererComponent(table, value, false, false, row, col);
            if (component instanceof JLabel) {
              entries[col] = ((JLabel) component).getText();
            } else { //fallback
              if (value == null) {
                entries[col] = ""; 
              } else {
                entries[col] = String.valueOf(value); 
              }
            }
          }
          csvWriter.writeNext(entries);
        }
      } catch (IOException e) {
        logger.log(Level.WARNING, "", e);
      } finally {
        if (csvWriter != null) {
          csvWriter.close();
        }
        if (fout != null) {
          IOUtils.closeQuietly(fout);
        }
        if (outWriter != null) {
          IOUtils.closeQuietly(outWriter);
        }
      }
    } catch(Throwable t) {
      logger.log(Level.WARNING, "", t);
    }
    return true;
  }
  
  /**
   * Gives an empty string when no meter is set or BPM is not positive. The cast binds to getBPM
   * before the division, so 130.7 BPM with a numerator of 4 gives 130 / 4 = 32 by integer
   * division.
   */
  public String formatBpm(UMFileArchiveFile faf) {
    if (faf.getMeter() == null || faf.getBPM() <= 0) {
      return ""; 
    } else {
      int mpm = (int) faf.getBPM()/faf.getMeter().numerator;
      if (mpm < 0) { 
        return "";
      } else {
        return String.valueOf(mpm);
      }
    }
  }
  
  /**
   * A negative timestamp gives an empty string; otherwise the time is formatted with dateFormat.
   */
  public String formatLastPlayed(UMFileArchiveFile faf) {
    long time = faf.getLastPlayed();
    if (time < 0) {
      return ""; 
    } else {
      return dateFormat.format(time);
    }
  }
}
