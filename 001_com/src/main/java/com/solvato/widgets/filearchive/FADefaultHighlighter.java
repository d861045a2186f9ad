/*
 * Paints the file archive table's cells with colours and icons that show each file's state:
 * whether the archive knows it, whether a sound player has it loaded, whether the history counts
 * it as played, and whether the file on disk is missing or read-only. doHighlight looks up that
 * state once for each model row and keeps it in fields, with lastRowIndex saying which row it
 * belongs to, so later cells of the same row reuse it. When a group selection event names a
 * different tree node, lastRowIndex is reset and the next cell triggers fresh lookups. When
 * several colours apply, the later one wins: the known colour, then the played colour, then the
 * loaded colour.
 */
package com.solvato.widgets.filearchive;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.FileArchiveGroupSelectionEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PLTDefaultHighlighter;
import com.solvato.widgets.history.PlayHistoryManager;

import java.awt.Component;
import java.awt.Font;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.ResetDTCRColorHighlighter;

public class FADefaultHighlighter extends ResetDTCRColorHighlighter implements PlayerListener{
    private FileArchiveTable table;
    private boolean enabled = true;
    private Logger logger = Logger.getLogger(this.getClass().getName());

    private SoundPlayerPanel leftPlayerPanel;
    private SoundPlayerPanel rightPlayerPanel;

    private UMFileArchiveFile currentFile;
    private boolean currentFileIsKnown;
    /**
     * Model row whose file state is held in currentFile and the three flags; -1 matches no model
     * row, so the next cell always triggers a lookup.
     */
    private int lastRowIndex = -1;

    private boolean currentFileLoaded = false;
    private boolean currentFilePlayed = false;

    private DefaultMutableTreeNode selectedGroupNode;
    private SystemPreferences preferences = SystemPreferences.getInstance();

    public FADefaultHighlighter(FileArchiveTable table) {
        super();
        this.table = table;
        leftPlayerPanel = DualSoundPlayer.getInstance().getLeftSoundPlayerPanel();
        rightPlayerPanel = DualSoundPlayer.getInstance().getRightSoundPlayerPanel();

        try {
            // If registration throws PrioException, the trace is printed and construction goes on,
            // but group selection events will then never reset the cached row.
            SolvaToEventManager.getInstance().addListenerLast(this);
        } catch (PrioException e) {
            e.printStackTrace();
        }
    }


    /*
     * Resets colors to default
     */
    @Override
    public Component highlight(Component c, ComponentAdapter adapter) {
           // Renderer components are reused across cells, so the foreground is first set back to
           // the table's own colour; otherwise a colour from an earlier cell would carry over.
           c.setForeground(adapter.getComponent().getForeground());
           return super.highlight(c, adapter);
    }

    /*
    * Highlights colors for different user interaction options
    */
    @Override
    protected Component doHighlight(Component shh, ComponentAdapter adapter) {
       shh.setForeground(adapter.getComponent().getForeground());

      if (adapter.isSelected()) {
          //do nothing
      }

      // Both indices are converted to model indices, so the fixed column numbers below and the
      // lastRowIndex comparison still hold after the user reorders columns or sorts rows.
      int column = adapter.convertColumnIndexToModel(adapter.column);
      int row = table.convertRowIndexToModel(adapter.row);

       if (adapter.column>=adapter.getColumnCount()) {
           logger.info("index >= colcount!!!"+adapter.column+" >="+adapter.getColumnCount());
       }
       // Lookups run only when the row changes; the other cells of the same row reuse the values
       // cached by the first cell.
       if (row!=lastRowIndex) {

           // If the model row is not below the table's row count, currentFile keeps the file of
           // the previous row.
           if (row<table.getRowCount()) {
               currentFile = table.getFileAt(row);
           }

           if (currentFile!=null) {
               currentFileIsKnown = FileArchive.getInstance().isFileKnown(currentFile);
               currentFileLoaded = MultiSoundPlayerManager.getInstance().isFileLoaded(currentFile);
               currentFilePlayed = PlayHistoryManager.getInstance().containsFile(currentFile);

               // The preference decides which history test sets the played flag: playedRecently or
               // playedSinceHourEight.
               if (preferences.gui_useRedDotAs24Hours()) {
                   currentFilePlayed = PlayHistoryManager.getInstance().playedRecently(currentFile);
               }
               else {
                   currentFilePlayed = PlayHistoryManager.getInstance().playedSinceHourEight(currentFile);
               }
           }
           else {
               // With no file, only the played flag is cleared; the known and loaded flags keep
               // their values from the previous row.
               currentFilePlayed = false;
           }
       }

       // Only unselected cells get the known-file colour.
       if (!adapter.isSelected()) {

           // Color known files when not selected
           if (currentFileIsKnown) {
               shh.setForeground(UMUIManager.knownFileColor);
           }
       }
       // Icons can be set only on JLabel renderers; other components get colours only.
       if (shh instanceof JLabel) {
           JLabel shhL = (JLabel)shh;
           // Columns are model indices. Column 6 shows the played or not-played icon, 16 and 27
           // keep their own icon, and every other column has its icon cleared so that a reused
           // label shows no stale icon.
           if (column == 6) {
               if (currentFilePlayed) {
                   shhL.setIcon(PLTDefaultHighlighter.playedIcon);
               }
               else {
                   shhL.setIcon(PLTDefaultHighlighter.notPlayedIcon);
               }

           }
           else if (column==16 || column==27) {
               // these columns keep their icon
           }
           else {
               shhL.setIcon(null);
           }

           // The played colour replaces the known colour and is applied to selected cells as well.
           if (currentFilePlayed) {
               shh.setForeground(UMUIManager.playedFileColor);
           }

           // Columns 3 and 4 show a file status icon, which replaces the one cleared above. A
           // missing file gets the missing icon. An existing file that cannot be written gets the
           // read-only icon only when the warning preference is on; otherwise it gets the ok icon.
           // These disk checks run on every paint of such a cell and are not cached.
           if (currentFile!=null && (column==4 || column==3)) {

               if (currentFile.getFile().exists()) {
                   if (!currentFile.getFile().canWrite()) {

                       if (preferences.gui_isWarnUserSongReadonly()) {
                          shhL.setIcon(PLTDefaultHighlighter.readOnlyIcon);
                       }
                       else {
                          shhL.setIcon(PLTDefaultHighlighter.fileOkIcon);
                       }
                   }

                   else {
                     shhL.setIcon(PLTDefaultHighlighter.fileOkIcon);
                   }
               }
               else {
                  shhL.setIcon(PLTDefaultHighlighter.fileMissingIcon);
               }

           }

       }

       // Applied last, so the loaded colour wins over the known and played colours, and the text
       // is also made bold.
       if (currentFileLoaded) {

          shh.setForeground(UMUIManager.loadedFileColor);

          if (shh.getFont()!=null) {
              shh.setFont(shh.getFont().deriveFont(Font.BOLD));
          }

       }

       lastRowIndex = row;
   return shh;
   }



    @Override
    public void playerStateChanged(SolvaToEvent evt) {


    }

    @Override
    public void playerStateChangedNew(SolvaToEvent_IF evt_if) {

        // Only group selection events matter; every other event is ignored.
        if (evt_if instanceof FileArchiveGroupSelectionEvent) {

            DefaultMutableTreeNode currentTreeNode = ((FileArchiveGroupSelectionEvent)evt_if).getSelectedGroup();

            // A new group fills the table with different files at the same row numbers. For
            // example, row 0 of the new group could match a cached lastRowIndex of 0 and show the
            // old file's state, so the cache is dropped. Reselecting the same node keeps it.
            if (selectedGroupNode==null || !currentTreeNode.equals(selectedGroupNode)) {
                lastRowIndex = -1; // reset highlighter!
            }

            selectedGroupNode = currentTreeNode;
        }

    }


}
