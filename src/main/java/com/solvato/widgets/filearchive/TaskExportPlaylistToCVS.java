/*
 * Exports a list of playlist entries to a CSV file off the event thread. doInBackground runs
 * writeCsv, which first asks the user to confirm if the target file already exists, then writes a
 * header row of the playlist table's column names followed by one row per entry. done() runs
 * afterwards, reads the Boolean result through get() and shows either a success or an error
 * dialog. The file and list are set once in the constructor and only read after that.
 */
package com.solvato.widgets.filearchive;

import com.bley.javax.swing.SwingFactory_HC;
import com.opencsv.CSVWriter;
import com.solvato.id3.Track2;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.UMJOptionPane;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_TM_New;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 * Writes a playlist to a CSV file on a worker thread, then shows a success or error dialog.
 */
public class TaskExportPlaylistToCVS extends SwingWorker {
    private static final Logger logger = Logger.getLogger(TaskExportPlaylistToCVS.class.getName());
    private final File file;
    private final List<PlayListFile> playListFiles;

    /**
     * Keeps the given list itself rather than a copy, so the rows reflect its contents at the
     * moment doInBackground iterates it.
     */
    public TaskExportPlaylistToCVS(File file, List<PlayListFile> playListFiles) {
        this.file = file;
        this.playListFiles = playListFiles;
    }

    /**
     * Returns false when the user declines to overwrite an existing file or when writing fails.
     * Once overwriting is confirmed, the existing file is truncated.
     */
    private Boolean writeCsv() {
        // Only an existing file triggers the confirmation; a missing file is simply created by the
        // FileWriter below.
        if (file.exists()) {
            // aufforderung zum Override erzeugen
            final String title =
                    SwingFactory_HC.getInstance()
                            .createMessageNew("filearchive/playlists/dialog[@id='export_playlist_to_cvs_override']/title");
            final String message =
                    SwingFactory_HC.getInstance()
                            .createMessageNew("filearchive/playlists/dialog[@id='export_playlist_to_cvs_override']/message");
            // Any result other than YES_OPTION counts as a refusal.
            final boolean state =
                    UMJOptionPane.showConfirmDialog(SolvaTo_GUI.getInstance(),
                                                    message,
                                                    title,
                                                    JOptionPane.YES_NO_OPTION,
                                                    JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION;
            if (!state) {
                // Declining returns false, which makes done() show the error dialog rather than a
                // neutral one.
                return false;
            }
        }
        //configure output
        try (FileWriter writer = new FileWriter(file);
             CSVWriter csvWriter = new CSVWriter(writer, ',', '"', '"', System.getProperty("line.separator"))) {
            // write header
            csvWriter.writeNext(new String[]{PlayListTable_TM_New.columnNr,
                                             PlayListTable_TM_New.columnArtist,
                                             PlayListTable_TM_New.columnTitle,
                                             PlayListTable_TM_New.columnAlbum,
                                             PlayListTable_TM_New.columnYear,
                                             PlayListTable_TM_New.columnGenre,
                                             PlayListTable_TM_New.columnRating,
                                             PlayListTable_TM_New.columnFilename,
                                             PlayListTable_TM_New.columnLength,
                                             PlayListTable_TM_New.columnHits,
                                             PlayListTable_TM_New.columnComments,
                                             PlayListTable_TM_New.columnBpm,
                                             PlayListTable_TM_New.columnTrack,
                                             PlayListTable_TM_New.columnBitrate,
                                             PlayListTable_TM_New.columnMeter,
                                             PlayListTable_TM_New.columnMpm,
                                             PlayListTable_TM_New.columnDanceStyle,
                                             PlayListTable_TM_New.columnKey,});
            // write data to playlist
            int i = 1;
            // Row numbers start at 1 and follow the list order.
            for (Track2 fileInfo1 : playListFiles) {
                // Post-increment hands out the current value, so the first entry gets position 1
                // and i becomes 2.
                int position = i++;
                Track2 fileInfo = fileInfo1;
                // Cells must stay in the same order as the header row. The Mpm cell is filled only
                // when the entry has a meter and a BPM that is not zero or negative; otherwise it
                // is an empty cell.
                csvWriter.writeNext(new String[]{escapeCsvValue(String.valueOf(position)),
                                                 escapeCsvValue(fileInfo.getArtist()),
                                                 escapeCsvValue(fileInfo.getTitle()),
                                                 escapeCsvValue(fileInfo.getAlbum()),
                                                 escapeCsvValue(fileInfo.getYear()),
                                                 escapeCsvValue(fileInfo.getGenreName()),
                                                 escapeCsvValue(String.valueOf(fileInfo.getRating())),
                                                 escapeCsvValue(fileInfo.getPath()),
                                                 escapeCsvValue(fileInfo.getFormattedLength()),
                                                 escapeCsvValue(String.valueOf(fileInfo.getHits())),
                                                 escapeCsvValue(fileInfo.getComments()),
                                                 escapeCsvValue(String.valueOf(fileInfo.getBPM())),
                                                 escapeCsvValue(fileInfo.getTrackString()),
                                                 escapeCsvValue(String.valueOf(fileInfo.getBitrate())),
                                                 escapeCsvValue(fileInfo.getMeter()),
                                                 escapeCsvValue(fileInfo.getMeter() != null && !(fileInfo.getBPM() <= 0.0)
                                                                        ? calculateBarNo(fileInfo)
                                                                        : ""),
                                                 escapeCsvValue(fileInfo.getDanceStyle()),
                                                 escapeCsvValue(String.valueOf(fileInfo.getKey())),
                });
            }
        } catch (IOException e) {
            // Failures while opening, writing or closing the file all end here and return false,
            // so done() shows the error dialog.
            logger.log(Level.WARNING, "Fehler beim Schreiben der CSV-Datei", e);
            return false;
        }
        // Reached only after try-with-resources has closed both writers without an exception.
        return true;
    }

    @Override
    protected void done() {
        try {
            boolean success;
            // get() returns writeCsv's Boolean, which is unboxed into success and picks the dialog
            // key. Both the title and the message below are built from that same key.
            String dialogName = (success = (Boolean) get())
                                ? "filearchive/playlists/dialog[@id='export_playlist_to_cvs']"
                                : "filearchive/playlists/dialog[@id='export_playlist_to_cvs_error']";
            String title = SwingFactory_HC.getInstance().createMessageNew(dialogName + "/title");
            String msg = SwingFactory_HC.getInstance().createMessageNew(dialogName + "/message");
            UMJOptionPane.showMessageDialog(SolvaTo_GUI.getInstance(), msg, title);
        } catch (Exception e) {
            // Reached when get() throws, for example an ExecutionException from a runtime failure
            // in writeCsv, or when building or showing the dialog fails. In that case the failure
            // is only logged, no result dialog is shown, and the current thread's interrupt flag
            // is set.
            logger.log(Level.SEVERE, "Error retrieving the Playlist export result", e);
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Null becomes an empty cell. Values are trimmed, double quotes become single quotes, and
     * "\r\n" or a lone "\r" becomes "\n". For example, " a \"b\" " becomes "a 'b'" and "x\r\ny"
     * becomes "x\ny".
     */
    private static String escapeCsvValue(Object value) {
        // A null getter result, such as a missing artist or meter, becomes an empty cell rather
        // than the text "null".
        if (value == null) {
            return "";
        }
        // "\r\n" comes first in the alternation, so a CRLF pair becomes one "\n" instead of two.
        // For example, "a\r\nb" becomes "a\nb", and "a\rb" also becomes "a\nb".
        return value.toString().trim().replace("\"", "'").replaceAll("\r\n|\r", "\n");
    }

    // BPM divided by the meter's numerator; empty when the result is negative
    private String calculateBarNo(Track2 item) {
        // The cast applies before the division, so BPM 128.7 with numerator 4 gives 128 / 4 = 32.
        int i = (int) item.getBPM() / item.getMeter().numerator;
        // The caller only calls this when BPM is above zero, so a negative i can come only from a
        // negative numerator. For example, BPM 120 with numerator -4 gives -30, which yields an
        // empty cell.
        if (i < 0) {
            return "";
        }
        return String.valueOf(i);
    }

    @Override
    protected Object doInBackground() throws Exception {
        // Runs on the worker thread, but the overwrite confirmation inside writeCsv is shown from
        // here. The returned Boolean becomes the value that get() returns in done().
        return writeCsv();
    }
}
