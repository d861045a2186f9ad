/*
 * Builds a window around this panel for choosing a CD drive, reading its disc, optionally passing
 * the result to MetadataReader.readCdTags, and sending chosen tracks to a playlist or to the file
 * archive. The flow starts in setVisible, which queues selection of the last used drive. The
 * combo's item listener stores the drive and calls lookupDisc, which gets a CddbQueryResult from
 * the first player; queryCddb then fills that result on a SwingWorker thread. Each step refreshes
 * the CdTrackTable, whose model reads the result back through getCddbResult, and queryCddb also
 * updates the info labels. addSelectedTracks hands the table's selection on and closes the window.
 */
package com.solvato.widgets.cdplayer;

import com.solvato.main.view.swingcomponents.AntiAliasedLabel;
import com.solvato.main.view.swingcomponents.AntialiasedComboBox;
import com.solvato.main.view.swingcomponents.ComponentFactory;
import com.solvato.main.view.swingcomponents.Frame;
import com.solvato.main.view.swingcomponents.ShortcutButton;
import com.solvato.model.ModelManager;
import com.solvato.model.NamedEntry;
import com.solvato.model.PlayerBase;
import com.solvato.preferences.AppPreferences;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.id3.TrackGroup;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.MetadataReader;

import info.clearthought.layout.TableLayout;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.jdesktop.swingworker.SwingWorker;

/**
 * Dialog fuer die Auswahl und Abfrage einer CD f&uuml;r die PlayerList.
 */
public final class OpenCdPanel extends JPanel
{
  /*
   * Der Frame.
   */
  private Frame dialog;

  /*
   * Tracktabelle.
   */
  private CdTrackTable trackTable;

  /*
   * Die Auswahlliste fuer die Laufwerke.
   */
  private AntialiasedComboBox deviceCombo;

  /*
   * Moegliche Laufwerke.
   */
  private Vector tracks;

  /*
   * Ausgewähltes Laufwerk.
   */
  private NamedEntry selectedDrive;

  /*
   * CD-Artist.
   */
  private AntiAliasedLabel artistLabel;

  /*
   * CD-Title.
   */
  private AntiAliasedLabel titleLabel;

  /*
   * Lenght.
   */
  private AntiAliasedLabel lengthLabel;

  /*
   * Year.
   */
  private AntiAliasedLabel yearLabel;

  /*
   * Genre.
   */
  private AntiAliasedLabel genreLabel;

  /*
   * Das PlayListTable.
   */
  private PlayListTable playlist;

  /*
   * Preferences Singleton.
   */
  private AppPreferences preferences = AppPreferences.getInstance();

  /*
   * Ergebnis der letzten CDDB-Query.
   */
  private CddbQueryResult cddbResult;

  /*
   * Component Factory Singleton.
   */
  private ComponentFactory messages = ComponentFactory.getFactory();

  /**
   * Stellt das Ergebnis der letzten CD-Abfrage zurueck.
   * @return Result of a cddb query
   */
  public final CddbQueryResult getCddbResult()
  {
    // This is null until lookupDisc gets a result, and the track model treats null as no rows.
    return cddbResult;
  }

  /**
   * Erzeugt das Panel.
   * @param playlist Referenz auf das PlayList-Table.
   */
  public OpenCdPanel(final PlayListTable playlist)
  {
    super();
    this.playlist = playlist;
    // The panel creates and owns its own Frame; both closing the window and Cancel dispose it.
    dialog = new Frame();
    dialog.setTitle(messages.createMessageNew("general/dialogs/opencd/txt[@id='frame_title']"));
    dialog.setDefaultCloseOperation(Frame.DISPOSE_ON_CLOSE);
    dialog.setBounds(50, 50, 500, 400);
    // The player list from ModelManager becomes the backing list of the drive combo, and its
    // entries are read as NamedEntry on selection.
    tracks = ModelManager.getInstance().getPlayerList();
    // buildLayout must run before anything calls refreshTable or updateInfo, since it creates the
    // table and the labels those methods use.
    buildLayout();
    dialog.getContentPane().add(this);
  }

  private JPanel createButtonPanel()
  {
    final JPanel panel = new JPanel();

    ShortcutButton button;

    button = new ShortcutButton(messages.createMessageNew("general/dialogs/opencd/button[@id='refresh']/label"));
    button.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent event)
      {
        // Refresh repeats the drive lookup, then runs the CDDB read only when the preference
        // allows it, the same pair the drive combo runs on selection.
        lookupDisc();
        if (preferences.isReadFromCddb())
        {
          queryCddb();
        }
      }

    });
    panel.add(button);

    button = new ShortcutButton(messages.createMessageNew("general/dialogs/opencd/button[@id='cddb']/label"));
    button.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent event)
      {
        // This reads tags into the result already looked up, and does nothing before a lookup.
        queryCddb();
      }
    });
    panel.add(button);

    button = new ShortcutButton(messages.createMessageNew("general/dialogs/opencd/button[@id='add_tracks']/label"));
    button.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent event)
      {
        addSelectedTracks();
      }
    });
    panel.add(button);

    button = new ShortcutButton(messages.createMessage("general,b_cancel,label"));
    button.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent event)
      {
        dialog.dispose();
      }
    });
    panel.add(button);

    return panel;
  }

  private JPanel createDevicePanel()
  {
    // A TableLayout size of -1.0 means fill, so the combo takes the whole panel.
    double[][] layout = {{-1.0}, {-1.0}};

    JPanel panel = new JPanel(new TableLayout(layout));
    panel.setBorder(BorderFactory.createTitledBorder(messages.createMessageNew("general/dialogs/opencd/txt[@id='cd_device']")));

    deviceCombo = new AntialiasedComboBox();
    // The combo model reads straight from the drive vector instead of copying it, while the
    // selected item is still kept by DefaultComboBoxModel itself.
    deviceCombo.setModel(new DefaultComboBoxModel()
    {
      public Object getElementAt(int index)
      {
        return tracks.get(index);
      }

      public void removeElementAt(int index)
      {
        tracks.remove(index);
      }

      public int getSize()
      {
        return tracks.size();
      }
    });

    deviceCombo.addItemListener(new ItemListener()
    {
      public final void itemStateChanged(final ItemEvent event)
      {
        // JComboBox also sends DESELECTED for the old item; only SELECTED triggers the lookup.
        if (event.getStateChange() == ItemEvent.SELECTED)
        {
          selectedDrive = (NamedEntry) event.getItem();
          // The index is stored so the next setVisible can reselect this drive.
          preferences.setLastCdDeviceIndex(deviceCombo.getSelectedIndex());
          lookupDisc();
          if (preferences.isReadFromCddb())
          {
            queryCddb();
          }
        }
      }
    });

    panel.add(deviceCombo, "0,0");

    return panel;
  }

  private JPanel createInfoPanel()
  {
    // The columns are a preferred-size caption, a 10 pixel gap and a value filling the rest, over
    // five preferred-height rows, one per field.
    double[][] layout = {{-2.0, 10.0, -1.0}, {-2.0, -2.0, -2.0, -2.0, -2.0}};
    JPanel panel = new JPanel(new TableLayout(layout));
    panel.setBorder(BorderFactory.createTitledBorder(messages.createMessageNew("general/dialogs/opencd/txt[@id='cd_info']")));

    AntiAliasedLabel label = new AntiAliasedLabel(messages.createMessage("soundplayer,playlist,table_artist"));
    panel.add(label, "0,0");
    artistLabel = new AntiAliasedLabel();
    panel.add(artistLabel, "2,0");

    label = new AntiAliasedLabel(messages.createMessage("soundplayer,playlist,table_title"));
    panel.add(label, "0,1");
    titleLabel = new AntiAliasedLabel();
    panel.add(titleLabel, "2,1");

    label = new AntiAliasedLabel(messages.createMessage("soundplayer,playlist,table_length"));
    panel.add(label, "0,2");
    lengthLabel = new AntiAliasedLabel();
    panel.add(lengthLabel, "2,2");

    label = new AntiAliasedLabel(messages.createMessage("soundplayer,playlist,id3tag,l_year"));
    panel.add(label, "0,3");
    yearLabel = new AntiAliasedLabel();
    panel.add(yearLabel, "2,3");

    label = new AntiAliasedLabel(messages.createMessage("soundplayer,playlist,id3tag,l_genre"));
    panel.add(label, "0,4");
    genreLabel = new AntiAliasedLabel();
    panel.add(genreLabel, "2,4");

    return panel;
  }

  private JScrollPane createTablePane()
  {
    // The table's model keeps this panel and calls getCddbResult on each refresh.
    trackTable = new CdTrackTable(this);
    return new JScrollPane(trackTable);
  }

  private void updateInfo()
  {
    // This needs a non-null cddbResult; it is only reached from queryCddb's done, after that
    // method's null check.
    artistLabel.setText(cddbResult.getArtist());
    titleLabel.setText(cddbResult.getTitle());
    yearLabel.setText(cddbResult.getYear());

    long timeSec = cddbResult.getLength();
    // Length is in seconds: 3725 gives 62 and 5, shown as " 62:05", so minutes are never folded
    // into hours.
    lengthLabel.setText(String.format(" %02d:%02d", timeSec / 60, timeSec % 60));

    genreLabel.setText(cddbResult.getGenre());
  }

  private void refreshTable()
  {
    trackTable.refresh();
  }

  private void buildLayout()
  {
    // Row 0 has height 0. Rows 1, 2 and 4 take their preferred height, and row 3, the track table,
    // takes the remaining space; -2.0 and -1.0 are TableLayout's preferred and fill.
    double[][] layout = {{-1.0}, {0.0, -2.0, -2.0, -1.0, -2.0}};
    TableLayout tableLayout = new TableLayout(layout);
    tableLayout.setVGap(10);

    setLayout(tableLayout);
    setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    add(createDevicePanel(), "0,1");
    add(createInfoPanel(), "0,2");
    add(createTablePane(), "0,3");
    add(createButtonPanel(), "0,4");
  }

  /**
   * Uebernimmt die selektierten Tracks in die Playlist.
   */
  public final void addSelectedTracks()
  {
    TrackGroup group = null;
    // Without a playlist, the tracks go to the group selected in the archive panel, which is read
    // once before the loop.
    if (playlist == null)
    {
      group = FileArchivePanel.getInstance().getSelectedGroup();
    }

    // This local array shadows the drive list field that is also named tracks.
    CdTrack[] tracks = trackTable.getSelectedTracks();
    CdTrack[] allCdTracks = tracks;

    for (CdTrack cdTrack : allCdTracks)
    {
      boolean trackIsNew = false;
      // When registerFile returns false, the track is also put into the default group before being
      // added to the target below.
      trackIsNew = FileArchive.getInstance().registerFile(cdTrack, true);
      if (!trackIsNew)
      {
        FileArchive.getInstance().addToDefaultGroup(cdTrack);
      }

      if (playlist != null)
      {
        playlist.appendFile(cdTrack);
      }
      else
      {
        FileArchive.getInstance().addFileToGroup(group, cdTrack);
      }
    }
    // The view is refreshed once after the loop rather than once per track.
    if (playlist != null)
    {
      playlist.refreshView();
    }
    else
    {
      FileArchivePanel.getInstance().refreshCurrentGroup();
    }

    // The dialog closes after adding, even when nothing was selected.
    dialog.dispose();
  }

  /**
   * Fuehrt eine CDDB-Abfrage durch.
   */
  public final void queryCddb()
  {
    // readCdTags runs off the event thread. The table and labels are refreshed from done on the
    // event thread.
    if (cddbResult == null)
    {
      // Without a prior lookup there is nothing to fill, so no worker starts and the cursor is
      // unchanged.
      return;
    }
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    SwingWorker worker = new SwingWorker()
    {
      protected final Object doInBackground() throws Exception
      {
        // This fills the existing cddbResult object in place; the model sees the new data when
        // refreshTable reloads from that same object.
        MetadataReader.getInstance().readCdTags(cddbResult);
        return "CDDB Query";
      }

      protected final void done()
      {
        // The cursor is restored before get, so a failed read still leaves the normal cursor.
        setCursor(Cursor.getDefaultCursor());
        try
        {
          get();
          // The table and labels are refreshed only when get returns normally.
          refreshTable();
          updateInfo();
        }
        catch (InterruptedException e)
        {
          Thread.currentThread().interrupt();
        }
        catch (ExecutionException e)
        {
          // A failure in readCdTags arrives here wrapped by SwingWorker, and its cause is rethrown
          // on the event thread.
          throw new IllegalStateException(e.getCause());
        }
      }
    };

    worker.execute();
  }

  /**
   * Liest des Disc des ausgew&auml;hlten Laufwerks aus.
   */
  public final void lookupDisc()
  {
    // TODO: passt dies hier? das muss doch woanders hin...
    PlayerBase player = (PlayerBase) ModelManager.getInstance().getPlayers().get(0);
    // A drive must be chosen first, because selectedDrive stays null until the combo fires
    // SELECTED and is dereferenced here. A null result replaces cddbResult but leaves the table as
    // it was.
    cddbResult = player.getTrackDisplay(selectedDrive.getName());

    if (cddbResult != null)
    {
      refreshTable();
    }
  }

  /**
   * Zeigt oder versteckt den Dialog.
   * @param visible Whether the panel is visible
   */
  public final void setVisible(final boolean visible)
  {
    super.setVisible(visible);
    dialog.setVisible(visible);

    // This is queued on the event thread and runs on hide as well as show. Selecting the stored
    // index fires the item listener only when the selection actually changes, and an index outside
    // the list makes JComboBox throw IllegalArgumentException.
    SwingUtilities.invokeLater(new Runnable()
    {
      public final void run()
      {
        deviceCombo.setSelectedIndex(preferences.getLastCdDeviceIndex());
      }
    });
  }
}
