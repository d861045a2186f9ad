/*
 * A modal dialog for viewing and editing the tag metadata of one or more archive files, kept as a
 * single reused instance. show() loads the files and the table they came from, and refreshMode
 * then picks single-file mode (fields filled from the file, previous and next navigation, rename
 * controls) or multi-file mode (empty fields with visible per-field check boxes, saved by
 * Task_MultiEditFiles). A single-file save copies the field values into the file object and runs
 * Task_SaveMetaDataAndRename in the background; that task writes tags, updates the database,
 * renames the file and refreshes the archive table. isSaving and the enabled state of the action
 * buttons keep a new save from starting while one is still running.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.bley.java.io.HC_Persistence;
import com.bley.java.lang.Lang_HC;
import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.SwingProperties;
import com.solvato.id3.Id3DanceStyles;
import com.solvato.id3.Id3Genres;
import com.solvato.id3.MeterEnum;
import com.solvato.main.controls.SolvaToListTable_AC;
import com.solvato.main.view.BPMTapperDialog;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.UMInfoDialog_AC;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.main.view.swingcomponents.UMJTable;
import com.solvato.main.view.swingcomponents.UMJTextArea;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.util.HC_UI;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.TableType;
import com.solvato.widgets.dualsoundplayer.soundplayer.lcd.LCDScreen;
import com.solvato.widgets.filearchive.FileArchiveDBHSQL;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.TableRatingPanel;
import com.solvato.widgets.filearchive.TagManager;
import com.solvato.widgets.filearchive.Task_MultiEditFiles;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;

import java.awt.Color;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.jdesktop.swingx.JXPanel;

public class EditID3Tag_DL extends UMInfoDialog_AC implements PlayerListener {

    public UMJTextField tf_artist;
    public UMJTextField tf_title;
    public UMJTextField tf_album;
    public UMJTextField tf_version;
    public UMJTextField tf_year;
    public UMJTextField tf_genre;
    public UMJTextField tf_dancestyle;
    public UMJTextField tf_bpm;
    public UMJTextField tf_filename;
    public UMJTextField tf_filePath;
    public UMJTextField tf_replayGain;
    public UMJTextField tf_trackNR;
    public UMJTextField tf_composer;
    public UMJTextField tf_key;
    public UMJTextField tf_meter;
    public UMJCheckBox cb_artist;
    public UMJCheckBox cb_title;
    public UMJCheckBox cb_album;
    public UMJCheckBox cb_version;
    public UMJCheckBox cb_year;
    public UMJCheckBox cb_genre;
    public UMJCheckBox cb_dancestyle;
    public UMJCheckBox cb_comment;
    public UMJCheckBox cb_bpm;
    public UMJCheckBox cb_meter;
    public UMJCheckBox cb_filename;
    public UMJCheckBox cb_filePath;
    public UMJCheckBox cb_replayGain;
    public UMJCheckBox cb_trackNR;
    public UMJCheckBox cb_rating;
    public UMJCheckBox cb_composer;
    public UMJCheckBox cb_key;
    
	public TableRatingPanel _trpanel;
    public UMJCheckBox cb_saveToFile;
    public UMJAutocompleteComboBox cbox_genres;
    public UMJAutocompleteComboBox cbox_dancestyle;
    public UMJAutocompleteComboBox cbox_key;
    public UMJAutocompleteComboBox cbox_meter;
	/**
	 * Set to 1 after multi-file setup and 0 after single-file setup; -1 means refreshMode has not
	 * run yet.
	 */
	private int lastMode = -1;
    
    public UMJTextArea tf_comment;
    private final transient EditID3Tag_DL_IV inputVerifier;
	private final transient UMSwingFactory_HC swingFactory;
	/**
	 * The files being edited. More than one element selects multi-file mode. show() replaces this
	 * array, and navigateRow replaces it with a one-element array for the newly selected row.
	 */
	private UMFileArchiveFile[] umSoundFiles;
    private JPanel contentPanel;
	private final Font font;
    MyUMJButton bOk;

    final Logger logger = Logger.getLogger(this.getClass().getName());
    /**
     * True from the start of saveSingleFile until Task_SaveMetaDataAndRename.done() runs on the
     * event thread. A save request that arrives in between is dropped.
     */
    boolean isSaving = false;
	
    UMJCheckBox cb_filename_according_id3tags;
    final SystemPreferences prefs;
    private UMJTextField tfRenamePattern;
    private UMJLabel lRenamePatternHint;
    private UMJLabel lFilename;
    private UMJLabel lFilePath;
	
    public Id3Genres genres;
    public Id3DanceStyles danceStyles;
    private UMJButton bApply;
	private UMJButton bPrev;
	private UMJButton bNext;
	private UMJButton bBpmTapper;
	UMJToggleButton bStartStopPreviewPlayer;
    /**
     * Index of the edited row in the table from getCurrentTable(). navigateRow moves it and wraps
     * it within 0..selectedMaxRow-1.
     */
    int selectedRow;
    /**
     * Row count of the current table, read once in show() and used as the wrap bound in
     * navigateRow.
     */
    private int selectedMaxRow;
	private TableType tableType;
	BPMTapperDialog bpmTapperDialog = null;
    /**
     * The constructor runs only on the first show() call. Later calls reuse this dialog and reload
     * only its files, table type and row.
     */
    private static EditID3Tag_DL instance;
	
	/**
	 * Every call overwrites the files and table type, even when the dialog already exists. It then
	 * reads the selected row and row count from the matching table and rebuilds the fields. The
	 * table must be a UMJTable for the cast, and args must hold at least one file, because
	 * single-file mode reads index 0.
	 */
	public static EditID3Tag_DL show(UMFileArchiveFile[] args, TableType tableType) {
		if (instance==null) {
			instance = new EditID3Tag_DL(args,tableType);
		}
		instance.umSoundFiles= args;
		instance.tableType = tableType;
		SolvaToListTable_AC solvaToListTable = instance.getCurrentTable();
		instance.selectedRow = ((UMJTable)solvaToListTable).getSelectedRow();
		instance.selectedMaxRow = solvaToListTable.getRowCount();
		instance.refreshMode();
		SwingProperties.getInstance().readJDialog(instance);
        return instance;
	}

	private void refreshMode() {
		// Only a count above one selects multi-file mode, so a one-element array, including one
		// made by navigateRow, always gets the populated single-file layout.
		if (umSoundFiles.length>1) {
			setupMultiFileMode();
			lastMode=1;
		} 
		else {
			setupSingleFileMode();
			lastMode=0;
		}
        // The save-to-file box is reset from preferences on each refresh. A toggle is kept only if
        // saveChanges has stored it first.
        cb_saveToFile.setSelected(SystemPreferences.getInstance().isSaveMetaInformationToFile());
	}
	
	/**
	 * Clears every field and resets the combo boxes to their default entries. Filename, path and
	 * rename controls are hidden because they belong to one file. The per-field check boxes are
	 * unchecked and shown, so the user opts in to each field that the multi-file task should
	 * apply.
	 */
	private void setupMultiFileMode() {
		bNext.setVisible(false);
		bPrev.setVisible(false);

		tf_artist.setText("");
		tf_title.setText("");
		tf_trackNR.setText("");
		tf_album.setText("");
		tf_version.setText("");
		tf_year.setText("");
		tf_genre.setText("");
		tf_dancestyle.setText("");
		tf_comment.setText("");
		tf_bpm.setText("");
		tf_meter.setText("");
		tf_key.setText("");
		tf_filename.setText("");
		tf_filename.setToolTipText("");
		tf_filename.setVisible(false);
		tf_filePath.setText("");
		tf_filePath.setToolTipText("");
		tf_filePath.setVisible(false);
		tf_composer.setText("");
		// The genre and dance style suggestion boxes start disabled here. They become enabled
		// together with their text field when the matching check box is selected.
		cbox_genres.setEnabled(false);
		cbox_genres.setSelectedItem("");
		cbox_dancestyle.setEnabled(false);
		cbox_dancestyle.setSelectedItem("");
		
		cbox_meter.setEnabled(false);
		cbox_meter.setSelectedItem(MeterEnum.METER_DEFAULT);
		cbox_key.setEnabled(false);
		cbox_key.setSelectedItem(KeyEnum.KEY_DEFAULT);
		tfRenamePattern.setVisible(false);
		lRenamePatternHint.setVisible(false);
		cb_filename_according_id3tags.setVisible(false);
		tf_filename.setVisible(false);
		cb_filename.setVisible(false);
		tf_filePath.setVisible(false);
		cb_filePath.setVisible(false);
		lFilename.setVisible(false);
		lFilePath.setVisible(false);

		// A rating of 0 is the neutral value for a batch edit. The rating only applies when
		// cb_rating is selected.
		_trpanel.setRating(0);
		tf_replayGain.setText("");
		cb_artist.setSelected(false);
		cb_title.setSelected(false);
		cb_bpm.setSelected(false);
		cb_meter.setSelected(false);
		cb_comment.setSelected(false);
		cb_album.setSelected(false);
		cb_filename.setSelected(false);
		// The filename and path boxes are disabled as well as cleared. Their item listener keeps
		// tf_filename and tf_filePath disabled while these boxes are unselected.
		cb_filename.setEnabled(false);
		cb_filePath.setSelected(false);
		cb_filePath.setEnabled(false);
		cb_genre.setSelected(false);
		cb_dancestyle.setSelected(false);
		cb_replayGain.setSelected(false);
		cb_trackNR.setSelected(false);
		cb_year.setSelected(false);
		cb_version.setSelected(false);
		cb_rating.setSelected(false);
		cb_composer.setSelected(false);
		cb_key.setSelected(false);
		

		cb_artist.setVisible(true);
		cb_title.setVisible(true);
		cb_bpm.setVisible(true);
		cb_meter.setVisible(true);
		cb_comment.setVisible(true);
		cb_filename.setVisible(false);
		cb_filePath.setVisible(false);
		cb_genre.setVisible(true);
		cb_dancestyle.setVisible(true);
		cb_album.setVisible(true);
		cb_replayGain.setVisible(true);
		cb_trackNR.setVisible(true);
		cb_year.setVisible(true);
		cb_version.setVisible(true);
		cb_rating.setVisible(true);
		cb_composer.setVisible(true);
		cb_key.setVisible(true);
		
		
		bApply.setVisible(false);
	}

	/**
	 * Fills every field from the single file. It then selects every per-field check box, whose
	 * item listeners enable the matching fields, and afterwards hides the boxes, so all fields are
	 * editable without opting in.
	 */
	private void setupSingleFileMode() {
		bNext.setVisible(true);
		bPrev.setVisible(true);

		UMFileArchiveFile umSoundFile = umSoundFiles[0];
        tf_artist.setText(umSoundFile.getArtist());
		tf_title.setText(umSoundFile.getTitle());
		tf_trackNR.setText(umSoundFile.getTrackString());
		tf_album.setText(umSoundFile.getAlbum());
		tf_version.setText(umSoundFile.getVersion());
		tf_year.setText(umSoundFile.getYear());
		tf_genre.setText(umSoundFile.getGenreName());
		tf_dancestyle.setText(umSoundFile.getDanceStyle());
		// getCurrentFile() returns umSoundFiles[0] here, so this is the same file as umSoundFile.
		tf_key.setText(this.getCurrentFile().getKey());	
		tf_meter.setText(this.getCurrentFile().getMeter().toString());
		tf_comment.setText(umSoundFile.getComments());
		tf_composer.setText(umSoundFile.getComposer());

		this.cbox_genres.setSelectedItem(umSoundFile.getGenreName());
		this.cbox_dancestyle.setSelectedItem(umSoundFile.getDanceStyle());
		
		this.cbox_meter.setSelectedItem(umSoundFile.getMeter());
		
		if (umSoundFile.getKey() != null)//prevent wrong Key Values
			this.cbox_key.setSelectedIndex(KeyEnum.fromId3Value(umSoundFile.getKey()).id);
		else
			this.cbox_key.setSelectedIndex(0);
		
		tf_bpm.setText(umSoundFile.getBpmText());
		// Regular files show only the file name. CD tracks show their full path in the filename
		// field.
		if (!umSoundFile.isCdTrack()) {
			tf_filename.setText(umSoundFile.getPathFile(false).getName());
			tf_filePath.setText(umSoundFile.getFile().getParent());
		} else {
			tf_filename.setText(umSoundFile.getPath());
			tf_filePath.setText(umSoundFile.getFile().getParent());
		}
		tf_filename.setToolTipText(umSoundFile.getPath());
		_trpanel.setRating(umSoundFile.getRating().intValue());

		double rg = umSoundFile.getReplayGain();
		// 999.0 is the value saveSingleFile stores for an empty or unparsable replay gain, so it
		// is shown as an empty field. Any other value is shown as a float, for example -6.5.
		if (rg==999.0) {
			tf_replayGain.setText("");
		} else {
			tf_replayGain.setText(String.valueOf((float)rg));
		}
		// Selecting a box fires its item listener only if its state changes, which enables the
		// linked components. cb_filename and cb_filePath are selected before their own fields need
		// them.
		cb_artist.setSelected(true);
		cb_title.setSelected(true);
		cb_bpm.setSelected(true);
		cb_meter.setSelected(true);
		cb_comment.setSelected(true);
		cb_filename.setSelected(true);
		cb_filename.setEnabled(true);
		tf_filename.setVisible(true);
		cb_filePath.setSelected(true);
		cb_filePath.setEnabled(true);
		tf_filePath.setVisible(true);
		cb_genre.setSelected(true);
		cb_dancestyle.setSelected(true);
		cb_album.setSelected(true);
		cb_replayGain.setSelected(true);
		cb_trackNR.setSelected(true);
		cb_year.setSelected(true);
		cb_version.setSelected(true);
		cb_rating.setSelected(true);
		cb_composer.setSelected(true);
		cb_key.setSelected(true);
		
		
		// This makes the rename row visible for the single-file layout. setRenameControlsVisible
		// at the end then hides it again if renaming by tags is off.
		tfRenamePattern.setVisible(true);
		lRenamePatternHint.setVisible(true);
		cb_filename_according_id3tags.setVisible(true);
		tf_filename.setVisible(true);
		cb_filename.setVisible(true);
		tf_filePath.setVisible(true);
		cb_filePath.setVisible(true);
		lFilename.setVisible(true);
		lFilePath.setVisible(true);

		cb_artist.setVisible(false);
		cb_title.setVisible(false);
		cb_bpm.setVisible(false);
		cb_meter.setVisible(false);
		cb_comment.setVisible(false);
		cb_filename.setVisible(false);
		cb_filePath.setVisible(false);
		cb_genre.setVisible(false);
		cb_dancestyle.setVisible(false);
		cb_album.setVisible(false);
		cb_replayGain.setVisible(false);
		cb_trackNR.setVisible(false);
		cb_year.setVisible(false);
		cb_version.setVisible(false);
		cb_rating.setVisible(false);
		cb_composer.setVisible(false);
		cb_key.setVisible(false);
		
		
		bApply.setVisible(true);
		// This runs after bApply was made visible, so the Apply button stays visible only while
		// renaming by tags is selected.
		setRenameControlsVisible(cb_filename_according_id3tags.isSelected()); 
	}

	/**
	 * Caps the packed width at 50 pixels less than the main window's width. Any exception from the
	 * main-window lookup is swallowed and leaves the packed size.
	 */
	@Override	
	public void pack() {
		super.pack();
		try {
            if (this.getWidth()> HC_UI.getSolvaToGUIInstance().getWidth()) {
				setSize(HC_UI.getSolvaToGUIInstance().getWidth()-50,this .getHeight());
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Builds every component once for the singleton. Fields start disabled and are enabled later
	 * through their check boxes. Both modes share this single layout and only toggle visibility.
	 */
	private EditID3Tag_DL(UMFileArchiveFile[] umSoundFiles, TableType tableType) throws HeadlessException {
		super(HC_UI.getSolvaToGUIInstance());
		swingFactory = UMSwingFactory_HC.getUMInstance();
		this.umSoundFiles = umSoundFiles;
		this.tableType = tableType;
		this.prefs = SystemPreferences.getInstance(); 

		// This action is stored under "execute" in the root pane's action map. It saves only while
		// bOk is enabled, so it does nothing while a save task or preview task has disabled the
		// action buttons.
		Action executeAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (bOk.isEnabled())
					saveChanges();
			}
		};
		getRootPane().getActionMap().put("execute", executeAction);

		// Hiding instead of destroying on close keeps the static instance usable for the next
		// show() call.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		setTitle(swingFactory.createMessageNew("soundplayer/playlist/jdialog[@id='edit_dialog']/title"));
		setSize(600, 500);
		
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
			}
		});
		try {
			// Registers this dialog for player events with 35 as the second argument. A
			// PrioException is rethrown unchecked, so construction fails and instance stays null.
			SolvaToEventManager.getInstance().addListener(this,35);
		} catch (PrioException e1) {
			throw new RuntimeException(e1);
		}

		setModal(true);
		font = getFont();

		// The verifier gets this dialog and is attached only to tf_bpm.
		this.inputVerifier = new EditID3Tag_DL_IV(this);

		contentPanel = new JPanel();
		contentPanel.setOpaque(false);
		
		UMJLabel lArtist = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='artist']");
		UMJLabel lTitle = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='title']");
		UMJLabel lTrackNr = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='track_nr']");
		UMJLabel lAlbum = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='album']");
		UMJLabel lVersion = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='version']");
		UMJLabel lYear = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='year']");
		UMJLabel lGenre = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='genre']");
		UMJLabel lDancestyle = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='dancestyle']");
		UMJLabel lComment = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='comment']");
		UMJLabel lBpm = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='bpm']");
		UMJLabel lReplayGain = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='replaygain']");
		UMJLabel lMeter = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='meter']");
		UMJLabel lComposer = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='composer']");
		UMJLabel lKey = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='key']");
		lFilename = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='filename']");
		lFilePath = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='filepath']");
		UMJLabel lRating = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='rating']");
		
		

		// createTextField returns fields whose getText() is never null and always trimmed. All
		// reads in saveSingleFile and buildTargetFileName rely on that.
		tf_artist = createTextField();
		tf_title = createTextField();
		tf_trackNR = createTextField();
		tf_album = createTextField();
		tf_version = createTextField();
		tf_year = createTextField();
		tf_genre = createTextField();
		tf_dancestyle = createTextField();
		// The comment area is built directly rather than by createTextField, so its getText() is
		// not trimmed.
		tf_comment = new UMJTextArea();
		tf_comment.setEnabled(false);
		tf_comment.setEditable(false);
		tf_comment.setWrapStyleWord(true);
		tf_comment.setLineWrap(true);
		tf_comment.setFont(font);

		tf_bpm = createTextField();
		tf_key = createTextField();
		tf_meter = createTextField();
		tf_replayGain = createTextField();
		tf_composer = createTextField();
		tf_filename = createTextField();
		tf_filePath = createTextField();
		tf_filename.setFont(font);
		tf_filePath.setFont(font);
		_trpanel = new TableRatingPanel(0,true);
		_trpanel.setEnabled(false);
		_trpanel.editable=true;
		_trpanel.setOpaque(false);
		String tooltip = swingFactory.createMessageNew("general/dialogs/jdialog[@id='editID3Tags']/jtextbox/tt");
		// The genre list is loaded from the file named in preferences. saveSingleFile appends
		// unknown genres to it and writes it back to that file.
		genres = Id3Genres.getInstance(prefs.g_getGenresListFile());
		tf_genre.setToolTipText(tooltip);
		cbox_genres = new UMJAutocompleteComboBox(tf_genre, genres);
		
	
		danceStyles = Id3DanceStyles.getInstance(SystemPreferences.getInstance().g_getDanceStyleListFile());
		tf_dancestyle.setToolTipText(tooltip);
		cbox_dancestyle = new UMJAutocompleteComboBox(tf_dancestyle, danceStyles);
		
		// The key and meter suggestion boxes pair a text field with enum entries instead of a
		// loaded list.
		cbox_key = new UMJAutocompleteComboBox(tf_key, KeyEnum.values());
		tf_key.setToolTipText(tooltip);
		
		MeterEnum[] meter = MeterEnum.values();
		// Meter entries are ordered by the first digit found in their enum name. Arrays.sort on
		// objects is stable, so entries with the same digit keep their declaration order.
		Arrays.sort(meter, Comparator.comparing(l -> MeterEnum.extractFirstDigit(l.name())));
		cbox_meter = new UMJAutocompleteComboBox(tf_meter, meter);
		tf_meter.setToolTipText(tooltip);
		
		
		// Each box controls the components passed to it. Genre, dance style, meter and key also
		// pass their suggestion box, so those are enabled and disabled together with the text
		// field.
		cb_artist = createCheckBox(tf_artist);
		cb_title = createCheckBox(tf_title);
		cb_trackNR = createCheckBox(tf_trackNR);
		cb_album = createCheckBox(tf_album);
		cb_version = createCheckBox(tf_version);
		cb_year = createCheckBox(tf_year);
		cb_genre = createCheckBox(tf_genre, cbox_genres);
		cb_dancestyle = createCheckBox(tf_dancestyle, cbox_dancestyle);
		cb_comment = createCheckBox(tf_comment);
		cb_bpm = createCheckBox(tf_bpm);
		cb_meter = createCheckBox(tf_meter, cbox_meter);
		cb_key = createCheckBox(tf_key, cbox_key);
		cb_replayGain = createCheckBox(tf_replayGain);
		cb_filename = createCheckBox(tf_filename);
		cb_filePath = createCheckBox(tf_filePath);
		cb_rating = createCheckBox(_trpanel);
		cb_composer = createCheckBox(tf_composer);
		
		
		
		// While renaming by tags is selected, typing in artist or title regenerates the target
		// filename shown in tf_filename.
		tf_artist.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent keyEvent) {
				if (cb_filename_according_id3tags.isSelected()) {
					buildTargetFileName();
				}
			}
			
		});
		tf_title.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent keyEvent) {
				if (cb_filename_according_id3tags.isSelected()) {
					buildTargetFileName();
				}
	        }

		});
		tf_bpm.setColumns(6);
		// tf_bpm is the only field with an input verifier.
		tf_bpm.setInputVerifier(inputVerifier);
		
		cb_saveToFile = new UMJCheckBox();
		swingFactory.updateJCheckBoxNew(cb_saveToFile,"setup/filearchive/section[@id='general']/jcheckbox[@id='save_to_file']");
		
		
		cb_filename_according_id3tags = new UMJCheckBox();
		cb_filename_according_id3tags.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// The box's selection shows or hides the rename row and, when it is turned on,
				// recomputes the target filename.
				boolean enabled = e.getStateChange()==ItemEvent.SELECTED;
				setRenameControlsVisible(enabled);
				// The null check matters because setSelected further down can fire this listener
				// before tfRenamePattern has been created.
				if (enabled && tfRenamePattern!=null) {
					buildTargetFileName();
				}
			}
		});
		// The initial state comes from preferences. saveSingleFile writes the state back on each
		// single-file save.
		cb_filename_according_id3tags.setSelected(prefs.fa_getRenameFilesToArtistMinusTitle());
		swingFactory.updateJCheckBoxNew(cb_filename_according_id3tags,"setup/filearchive/section[@id='general']/jcheckbox[@id='filename_from_id3tags']");

		tfRenamePattern = new UMJTextField(prefs.fa_getRenamePattern());
		// keyReleased runs after the typed character is in the field, so the filename is rebuilt
		// from the complete pattern.
		tfRenamePattern.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				buildTargetFileName();
			}
		});
		tfRenamePattern.setVisible(cb_filename_according_id3tags.isSelected());
		
		lRenamePatternHint = new UMJLabel();
		swingFactory.updateJLabelNew(lRenamePatternHint, "setup/filearchive/section[@id='general']/jlabel[@id='rename_pattern_placeholders']");
		// The placeholder hint is drawn in grey, two points smaller than the dialog font.
		lRenamePatternHint.setFont(font.deriveFont(font.getSize2D()-2f));
		lRenamePatternHint.setForeground(Color.GRAY);
		lRenamePatternHint.setVisible(cb_filename_according_id3tags.isSelected());

        String bpmTappertext = swingFactory.createMessageNew("general/dialogs/jdialog[@id='editID3Tags']/jbutton[@id='bpm_tapper']/text");
        bBpmTapper = new UMJButton(bpmTappertext);
		bBpmTapper.putClientProperty("JButton.buttonType", "textured");
		bBpmTapper.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				saveChanges();
				new BpmTapperListener(EditID3Tag_DL.this).actionPerformed(e);
			}
		});

		bApply = new UMJButton("Apply");
		SwingFactory_HC.getInstance().updateJButtonNew(bApply,"general/jbutton[@id='apply']");
		// Apply only recomputes tf_filename from the pattern. Nothing is saved until saveChanges
		// runs.
		bApply.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				buildTargetFileName();
			}
		});
		
		// There are four columns: label, a growing field, an extra control (a suggestion box or
		// the tapper button) and the per-field check box. Rows whose components are hidden in one
		// mode collapse because of the hidemode setting.
		contentPanel.setLayout(new MyMigLayout("w :450:, h :450:, ins 0, hidemode 2","[right][left,fill,grow][][]","[center]"));
		contentPanel.add(lArtist,"");
		contentPanel.add(tf_artist,"spanx 2");
		contentPanel.add(cb_artist,"");

		contentPanel.add(lTitle,"newline");
		contentPanel.add(tf_title,"spanx 2");
		contentPanel.add(cb_title,"");

		contentPanel.add(lRating,"newline");
		contentPanel.add(_trpanel,"gaptop 2,spanx 2, w pref!, h pref!");
		contentPanel.add(cb_rating,"");

		contentPanel.add(lTrackNr,"newline, gaptop 20");
		contentPanel.add(tf_trackNR,"gaptop 20,spanx 2");
		contentPanel.add(cb_trackNR,"gaptop 20");
		
		contentPanel.add(lAlbum,"newline");
		contentPanel.add(tf_album,"spanx 2");
		contentPanel.add(cb_album,"");

		contentPanel.add(lVersion,"newline");
		contentPanel.add(tf_version,"spanx 2");
		contentPanel.add(cb_version,"");

		contentPanel.add(lYear,"newline");
		contentPanel.add(tf_year,"spanx 2");
		contentPanel.add(cb_year,"");

		contentPanel.add(lGenre,"newline");
		contentPanel.add(tf_genre,"");
		// Size group sg1 gives the genre and dance style suggestion boxes the same width.
		contentPanel.add(cbox_genres,"sg sg1");
		contentPanel.add(cb_genre,"");

		contentPanel.add(lDancestyle,"newline");
		contentPanel.add(tf_dancestyle,"wmin 50");
		contentPanel.add(cbox_dancestyle,"sg sg1, wmin 0");
		contentPanel.add(cb_dancestyle,"");
		
		contentPanel.add(lComment,"newline");
		contentPanel.add(new UMJScrollPane(tf_comment),"gapleft 3, gapright 3, w 19::, h 40::, spanx 2");
		contentPanel.add(cb_comment,"");

		contentPanel.add(lComposer,"newline");
		contentPanel.add(tf_composer,"spanx 2");
		contentPanel.add(cb_composer,"");

		contentPanel.add(lReplayGain,"newline");
		contentPanel.add(tf_replayGain,"spanx 2");
		contentPanel.add(cb_replayGain,"");
		
		contentPanel.add(lBpm,"newline");
		contentPanel.add(tf_bpm,"wmin 30");
		contentPanel.add(bBpmTapper,"growx 0, w pref!,spanx 2");
		contentPanel.add(cb_bpm,"");

		contentPanel.add(lMeter,"newline");
		contentPanel.add(tf_meter,"wmin 50");
		contentPanel.add(cbox_meter,"growx 0, w 100!,spanx 2");
		contentPanel.add(cb_meter,"");
		
		contentPanel.add(lKey,"newline");
		contentPanel.add(tf_key,"wmin 50");
		contentPanel.add(cbox_key,"growx 0, w 100!,spanx 2");
		contentPanel.add(cb_key,"");
		
		contentPanel.add(lFilename,"newline");
		contentPanel.add(tf_filename,"spanx 2");
		contentPanel.add(cb_filename,"");
		
		contentPanel.add(lFilePath,"newline");
		contentPanel.add(tf_filePath,"spanx 2");
		contentPanel.add(cb_filePath,"");

		// "skip 1" leaves the label column empty, so these option rows line up under the fields.
		contentPanel.add(cb_saveToFile,"newline, skip 1, gaptop 20,spanx 3");
		contentPanel.add(cb_filename_according_id3tags,"newline, skip 1,spanx 3");
		
		// The rename pattern field grows to fill the row, and the Apply button keeps its preferred
		// size next to it.
		JPanel pRest = new JPanel(new MyMigLayout("ins 0","[grow,fill][]","[]"));
		pRest.setOpaque(false);
		pRest.add(tfRenamePattern,"grow");
		pRest.add(bApply);
		contentPanel.add(pRest,"newline, skip 1,spanx 3");
		contentPanel.add(lRenamePatternHint,"newline, skip 1,spanx 3");
		
		EditID3Tag_DL.this.contentPanel = contentPanel;
		
		JPanel lowerArea = contentPanel;
		
		bPrev = new UMJButton(new ImageIcon(this.getClass().getResource("/res/pics/icons/icon-arrow-left-black.png")));
		// The segmented button client properties join Previous and Next into one visual control.
		bPrev.putClientProperty("JButton.buttonType", "segmented");
		bPrev.putClientProperty("JButton.segmentPosition", "first");
		bPrev.setOpaque(false);
		bPrev.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				navigateRow(false);
			}
		});
		bNext = new UMJButton(new ImageIcon(this.getClass().getResource("/res/pics/icons/icon-arrow-right-black.png")));
		bNext.putClientProperty("JButton.buttonType", "segmented");
		bNext.putClientProperty("JButton.segmentPosition", "last");
		bNext.setOpaque(false);
		bNext.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				navigateRow(true);
			}
		});

		bStartStopPreviewPlayer = new UMJToggleButton() {

			private String selectedIcon, unselectedIcon;

			// If no play icon is given, both icons are looked up from messages. A missing stop
			// icon falls back to the selectedicon message, which is also used as the selected icon
			// when the play icon is null.
			public void iconsChanged(String playIconResource, String stopIconResource) {
				if (playIconResource == null) {
					playIconResource = swingFactory.createMessageNew(
							"playercomponentpanel[@id='top_jpanel']/jbutton[@id='start_stop_preview_player']/icon_play");
					stopIconResource = swingFactory.createMessageNew(
							"playercomponentpanel[@id='top_jpanel']/jbutton[@id='start_stop_preview_player']/icon_stop");
				}
				if (stopIconResource == null) {
					String defaultIcons = swingFactory
							.createMessageNew("playercomponentpanel[@id='top_jpanel']/jbutton[@id='start_stop_preview_player']/selectedicon");
					selectedIcon = defaultIcons;
				} else {
					selectedIcon = stopIconResource;
				}
				if (playIconResource == null) {
					String defaultIcons = swingFactory
							.createMessageNew("playercomponentpanel[@id='top_jpanel']/jbutton[@id='start_stop_preview_player']/selectedicon");
					this.setSelectedIcon(new ImageIcon(EditID3Tag_DL.this.getClass().getResource(defaultIcons)));
				} else {
					this.setSelectedIcon(new ImageIcon(EditID3Tag_DL.this.getClass().getResource(selectedIcon)));
				}
				unselectedIcon = playIconResource;
				this.setIcon(new ImageIcon(EditID3Tag_DL.this.getClass().getResource(unselectedIcon)));
			}
		};

		bStartStopPreviewPlayer.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {

				boolean selected = e.getStateChange() == ItemEvent.SELECTED;

				// Selecting the toggle plays the current file in a background worker, and
				// deselecting it hides the preview frame in another worker. The STARTED to DONE
				// transition re-enables the action buttons and clears the toggle.
				if (selected) {
					Task_StartPreviewPlayer startPreview = new Task_StartPreviewPlayer(getCurrentFile());
					startPreview.addPropertyChangeListener(new PropertyChangeListener() {
						@Override
						public void propertyChange(PropertyChangeEvent evt) {
							if (evt.getPropertyName().equals("state")) {
								if (evt.getOldValue().equals(SwingWorker.StateValue.DONE)
										&& evt.getNewValue().equals(SwingWorker.StateValue.STARTED)) {
										setActionButtonsEnabled(false);
								} 
								else if (evt.getOldValue().equals(SwingWorker.StateValue.STARTED) 
										&& evt.getNewValue().equals(SwingWorker.StateValue.DONE)) {
									setActionButtonsEnabled(true);
										bStartStopPreviewPlayer.setSelected(false);
								}
							}
						}
					});
					startPreview.execute();
				} else {
					Task_StopPreviewPlayer stopPreview = new Task_StopPreviewPlayer();
					stopPreview.addPropertyChangeListener(new PropertyChangeListener() {
						@Override
						public void propertyChange(PropertyChangeEvent evt) {
							if (evt.getPropertyName().equals("state")) {
								if (evt.getOldValue().equals(SwingWorker.StateValue.DONE)
										&& evt.getNewValue().equals(SwingWorker.StateValue.STARTED)) {
										setActionButtonsEnabled(false);
								}

								else if (evt.getOldValue().equals(SwingWorker.StateValue.STARTED)
										&& evt.getNewValue().equals(SwingWorker.StateValue.DONE)) {
										setActionButtonsEnabled(true);
										bStartStopPreviewPlayer.setSelected(false);
								}
							}
						}
					});
					stopPreview.execute();
				}

			}
		});

		bOk = swingFactory.createUMJButtonNew("general/jbutton[@id='ok']");
		bOk.setOpaque(false);
		
		bOk.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					
					// Disposing only releases the window. The static instance and its fields stay
					// in place for the next show() call.
					dispose();
				} 
				catch(Exception ex) {
				}
			}
		});
		MyUMJButton bCancel = swingFactory.createUMJButtonNew("general/jbutton[@id='cancel']");
		bCancel.setOpaque(false);
		bCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
                dispose();
			}
		});
		
		JXPanel buttonBar = createEmptyButtonPanel();
		// On macOS the first column gap is 0, so the segmented Previous and Next buttons touch.
		// push moves OK and Cancel to the right edge.
		if (HC_OS.isMacOSX()) {
			buttonBar.setLayout(new MyMigLayout("ins 2",
					"[]0![][]push[]10![]", "[]"));
		}
		else {
			buttonBar.setLayout(new MyMigLayout("",
					"[][][]push[]10![]", "[]"));
		}
		buttonBar.add(bPrev,"w min!");
		buttonBar.add(bNext,"w min!");
		buttonBar.add(bStartStopPreviewPlayer, "w min!");
		buttonBar.add(bOk,"cell 4 0, tag ok");
		buttonBar.add(bCancel,"cell 5 0, tag cancel");
					
		showMainPanel(lowerArea,buttonBar,bOk,true);
		setLocationRelativeTo(HC_UI.getSolvaToGUIInstance());
		pack();
		// The dialog is registered with SwingProperties here once. show() calls readJDialog on it
		// each time it is shown.
		SwingProperties.getInstance().addJDialog(this);
		
		
	}

	/**
	 * Nothing happens when there are no files. Otherwise the save-to-file choice is stored first.
	 * A single file is saved through saveSingleFile, and several files go to Task_MultiEditFiles,
	 * which is given this dialog.
	 */
	void saveChanges() {
		if (umSoundFiles == null || umSoundFiles.length==0) { 
            return;
		}
		
		//save checkbox value
		SystemPreferences.getInstance().setSaveMetaInformationToFile(cb_saveToFile.isSelected());
		
		if (umSoundFiles.length==1) {
			
			saveSingleFile();
			return;
		} 
		Task_MultiEditFiles task_multiEditFiles = new Task_MultiEditFiles(this,umSoundFiles);
		task_multiEditFiles.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getPropertyName().equals("state")) {
					if (evt.getOldValue().equals(SwingWorker.StateValue.DONE) && evt.getNewValue().equals(SwingWorker.StateValue.STARTED)) {
						bNext.setEnabled(false);
						bPrev.setEnabled(false);
						bOk.setEnabled(false);
						contentPanel.setEnabled(false);
					}
					else if (evt.getOldValue().equals(SwingWorker.StateValue.STARTED) && evt.getNewValue().equals(SwingWorker.StateValue.DONE)) {
						bNext.setEnabled(true);
						bPrev.setEnabled(true);
						bOk.setEnabled(true);
						contentPanel.setEnabled(true);
						refreshMode();
					}
				}
			}
		}); 
		task_multiEditFiles.execute();
			
		

	}
	
	/**
	 * Disables or enables OK and navigation while background work runs, so a row change or a close
	 * cannot start a second save on the file being written.
	 */
	void setActionButtonsEnabled(boolean enabled) {
		bNext.setEnabled(enabled);
		bOk.setEnabled(enabled);
		bPrev.setEnabled(enabled);
	}

	/**
	 * Returns false when a save is already in progress. Otherwise it returns true once the task is
	 * scheduled, before anything is written. The buttons disabled here are enabled again in the
	 * task's done().
	 */
	private boolean saveSingleFile() {

		if (isSaving) {
			return false;
		}
		isSaving = true;

		setActionButtonsEnabled(false);
		
		UMFileArchiveFile umSoundFile = umSoundFiles[0];

        String sPattern = tfRenamePattern.getText();

        String artist = tf_artist.getText();
		String title = tf_title.getText();
		String track = tf_trackNR.getText();
		String album = tf_album.getText();
		String version = tf_version.getText();
		String year = tf_year.getText();
		String genre = tf_genre.getText();
		String dancestyle = tf_dancestyle.getText();
		String comments = tf_comment.getText();
		String bpm = tf_bpm.getText();
		MeterEnum meter = (MeterEnum)(cbox_meter.getSelectedItem());
		String key = tf_key.getText();
		int rating = _trpanel.getRating();
		String replayGain = tf_replayGain.getText();
		String composer = tf_composer.getText();
		String filename = tf_filename.getText();
        boolean bRenameAccoridngID3Tags = cb_filename_according_id3tags.isSelected();
        boolean saveToFile = cb_saveToFile.isSelected();
        prefs.fa_setRenamePattern(sPattern);

		umSoundFile.setArtist(artist);
		umSoundFile.setTitle(title);
		umSoundFile.setTrack(track);
		umSoundFile.setAlbum(album);
		umSoundFile.setVersion(version);
		// A year that setYear rejects is logged, and the remaining fields are still saved.
		try {
			umSoundFile.setYear(year);
		} catch (Exception e) {
			logger.log(Level.WARNING,"Year format error",e);
		}
		// A genre that is not yet in the list is added and the list file is rewritten immediately,
		// even if the later tag write fails.
		if (!genres.contains(genre)) {
			genres.add(genre);
			genres.saveToDisk(prefs.g_getGenresListFile());
		}
		umSoundFile.setGenreName(genre);
		
		if (!danceStyles.contains(dancestyle)) {
			danceStyles.add(dancestyle);
			danceStyles.saveToDisk(prefs.g_getDanceStyleListFile());
		}
		umSoundFile.setDanceStyle(dancestyle);
		
		umSoundFile.setComments(comments);		
		umSoundFile.setBpmFromString(bpm);
		umSoundFile.setMeter(meter);
		umSoundFile.setKey(key);
		umSoundFile.setRating(rating);

		// An empty field stores 999.0, which setupSingleFileMode shows as empty. For example
		// "-6.5" stores -6.5, and "abc" is logged and stores 999.0.
		try {
			if (!replayGain.isEmpty()) {
				umSoundFile.setReplayGain(Float.parseFloat(replayGain));
			}
			else {
				umSoundFile.setReplayGain(999.0);
			}
		} catch (NumberFormatException e) {
			logger.log(Level.INFO,"ReplayGain wrong format",e);
			umSoundFile.setReplayGain(999.0);
		}
		umSoundFile.setComposer(composer);
		
        // When renaming by tags, the name is rebuilt from the pattern, which also updates
        // tf_filename. Otherwise the typed filename is used. renameFile places either name in the
        // file's current folder.
        String targetFileName = bRenameAccoridngID3Tags ? buildTargetFileName() : filename;
        prefs.fa_setRenamePattern(sPattern);
        prefs.fa_setRenameFilesToArtistMinusTitle(bRenameAccoridngID3Tags);

        // The task keeps its own reference to umSoundFile, so navigateRow can replace umSoundFiles
        // right after this call.
        Task_SaveMetaDataAndRename task = new Task_SaveMetaDataAndRename(saveToFile,umSoundFile,targetFileName);
		task.execute();
		
		return true;
	}

	/**
	 * Builds the new path as the current file's parent folder, a separator and newFileName, for
	 * example "/music/a.mp3" with "B - C.mp3" gives "/music/B - C.mp3". If the file does not exist
	 * or has no parent, the path stays equal and the method returns true without renaming. On
	 * failure the stored path is kept, and an error naming the old path is shown if requested.
	 */
	public static boolean renameFile(UMFileArchiveFile umSoundFile, String newFileName, boolean showErrorMessage) {
		
		boolean succ = true;
		String newPath = umSoundFile.getPath();
		String oldPath = umSoundFile.getPath();
		if (umSoundFile.exists2()) {
			if (umSoundFile.getPathFile(false).getParent()!=null) {
				newPath = umSoundFile.getPathFile(false).getParent().concat(File.separator).concat(newFileName);
			}
		}
		if (!oldPath.equals(newPath)) {
			succ &= umSoundFile.getPathFile(false).renameTo(new File(newPath));
			if (succ) {
				umSoundFile.setPath(newPath);
			} 
			else if (showErrorMessage) {
					String title = SwingFactory_HC.getInstance().createMessageNew("errors/jdialog[@id='file_renaming_failed']/title");
					String message = SwingFactory_HC.getInstance().createMessageNew("errors/jdialog[@id='file_renaming_failed']/message").replace("$1", oldPath);
	                MyUMJOptionPane.showMessageDialog(SolvaTo_GUI.getInstance(), message, title);
				}
			}
		return succ;
	}

	private UMJLabel createLabel(String captionMessageID) {
		UMJLabel l = new UMJLabel();
		swingFactory.updateJLabelNew(l, captionMessageID);
		l.setFont(font);
		return l;
	}

	/**
	 * The returned field overrides getText() to give an empty string for null and otherwise the
	 * trimmed text. It is created disabled and gets the dialog font.
	 */
	private UMJTextField createTextField() {
        UMJTextField tf = new UMJTextField() {
            @Override
		    public String getText() {
				String text = super.getText();
				if (text == null) {
                    return "";
				}
				return text.trim();
			}
        };

        tf.setShowResetButton(true);
        tf.setEnabled(false);
        tf.setEditable(false);
        tf.setFont(font);
        return tf;
	}
	
	/**
	 * Links the box to the given components: selecting it enables them, deselecting disables them.
	 * A double-click on an enabled component sets every linked component to the opposite of the
	 * box's current state. Null entries get no mouse listener.
	 */
	private UMJCheckBox createCheckBox(final JComponent... tfs) {
        UMJCheckBox cb = new UMJCheckBox();

        for (final JComponent tf: tfs) {
			if (tf==null) {
                continue;
			} 

			tf.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					if (!tf.isEnabled()) {
						return;
					}
					if (e.getClickCount()==2) {
							boolean newState = !cb.isSelected();
							for (JComponent jComponent: tfs) {
								jComponent.setEnabled(newState);
							}
						}
					}
				});
			}
			cb.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					boolean enabled = e.getStateChange() == ItemEvent.SELECTED;
					for (JComponent tf: tfs) {
						// The filename and path fields stay disabled unless their own box is
						// selected, whichever box fires.
						if (tf==tf_filename && !cb_filename.isSelected()) {
							enabled=false;
						} 
						else if (tf==tf_filePath && !cb_filePath.isSelected()) {
							enabled=false;
						}
						tf.setEnabled(enabled);
					}
				}
			});
			return cb;
	}

	void setRenameControlsVisible(boolean b) {
		// The null check covers calls made during construction before tfRenamePattern exists.
		if (tfRenamePattern!=null) {
			tfRenamePattern.setVisible(b);
			bApply.setVisible(b);
			lRenamePatternHint.setVisible(b);
		}
	}
		
	/**
	 * Substitutes the current field values into the rename pattern, adds the extension of the
	 * current file, writes the result into tf_filename and returns it. For example, pattern
	 * "{artist} - {title}" with artist "AC/DC" and title "Thunder" gives "AC_DC - Thunder."
	 * followed by that extension.
	 */
	String buildTargetFileName() {
		String sPattern = tfRenamePattern.getText().trim();
		String artist = tf_artist.getText().trim();
		String title = tf_title.getText().trim();
		String album = tf_album.getText().trim();
		String trackNr = tf_trackNR.getText().trim();
		String year = tf_year.getText().trim();
		String genre = tf_genre.getText().trim();
		String bpm = tf_bpm.getText().trim();
		
		String result = applyPattern(sPattern, artist, title, album, trackNr, year, genre, bpm, umSoundFiles[0].getPath());
		tf_filename.setText(result);
		return result;
	}

	/**
	 * Does the same substitution as buildTargetFileName but takes the values from a file object
	 * and does not touch any field.
	 */
	public static String buildPattern(String sPattern, UMFileArchiveFile umSoundFile) {
		return applyPattern(sPattern, umSoundFile.getArtist(), umSoundFile.getTitle(), umSoundFile.getAlbum(), umSoundFile.getTrackString(), umSoundFile.getYear(), umSoundFile.getGenreName(), umSoundFile.getBpmText(), umSoundFile.getPath());
	}

	/**
	 * Placeholders are replaced in a fixed order, and placeholders it does not know stay as
	 * literal text. A value that itself contains a later placeholder is replaced again, for
	 * example an artist of "{title}" ends up as the title.
	 */
	private static String applyPattern(String sPattern, String artist, String title, String album, String trackNr, String year, String genre, String bpm, String path) {
		sPattern = replacePlaceholder(sPattern, "{artist}", artist);
		sPattern = replacePlaceholder(sPattern, "{title}", title);
		sPattern = replacePlaceholder(sPattern, "{album}", album);
		sPattern = replacePlaceholder(sPattern, "{tracknr}", trackNr);
		sPattern = replacePlaceholder(sPattern, "{year}", year);
		sPattern = replacePlaceholder(sPattern, "{genre}", genre);
		sPattern = replacePlaceholder(sPattern, "{bpm}", bpm);

		String fileExtension = HC_Persistence.getExtension(path);
		sPattern = sPattern.concat(".").concat(fileExtension);
		return sPattern;
	}

	private static String replacePlaceholder(String sPattern, String placeholder, String replacement) {
		return sPattern.replace(placeholder, sanitizeFileName(replacement));
	}

	/**
	 * null becomes an empty string. Otherwise the value is trimmed and each of \ / : * ? " < > |
	 * is replaced with an underscore, so "a:b?" becomes "a_b_".
	 */
	private static String sanitizeFileName(String value) {
		if (value==null) {
			return "";
		}
		String trimmed = value.trim();
		return trimmed.replaceAll("[\\\\/:*?\"<>|]", "_");
	}

	/**
	 * Stops any preview playback and saves the current file, which runs in the background for a
	 * single file. It then moves the selection with wrap-around, loads the newly selected file and
	 * rebuilds the fields. With 5 rows, moving Next from row 4 goes to row 0, and moving Previous
	 * from row 0 goes to row 4.
	 */
	void navigateRow(boolean next) {
		if (PreviewPlayer.getInstance().player.isPlaying()) {
			PreviewPlayer.getInstance().player.stop();
		}
		saveChanges();
		SolvaToListTable_AC solvaToListTable = getCurrentTable();
		if (next) {
			selectedRow++;
		} else {
			selectedRow--;
		}
		if (selectedRow<0) {
			selectedRow = selectedMaxRow-1;
		}
		if (selectedRow>selectedMaxRow-1) {
			selectedRow = 0;
		}
		solvaToListTable.setRowSelectionInterval(selectedRow,selectedRow);
		solvaToListTable.scrollRectToVisible(solvaToListTable.getCellRect(selectedRow, 0, true));
		UMFileArchiveFile nextfile = null;
		// The file is read from the table after the selection change, so it is the newly selected
		// row's file.
		if (getCurrentTable()!=null) {
			nextfile = getCurrentTable().getCurrentFile();
		}
		umSoundFiles = new UMFileArchiveFile[] {nextfile};
		// If the preview player is open, it switches to the new file so playback follows
		// navigation.
		if (PreviewPlayer.isCreated() && PreviewPlayer.getInstance().isShowing()) {
			PreviewPlayer.getInstance().playFile(nextfile);
		}
		refreshMode();
	}

	public final SolvaToListTable_AC getCurrentTable() {
		// Any TableType value without a case here falls back to the file archive table.
		switch (tableType) {
		case FILEARCHIVE_TABLE: return FileArchivePanel.getInstance().getFileArchiveTable();
		case PLAYLIST_TABLE_SOUNDPLAYER_1: return getPlaylistTable(1);
		case PLAYLIST_TABLE_SOUNDPLAYER_2: return getPlaylistTable(2);
		case PLAYLIST_TABLE_SOUNDPLAYER_3: return getPlaylistTable(3);
		case PLAYLIST_TABLE_SOUNDPLAYER_4: return getPlaylistTable(4);
		case PLAYLIST_TABLE_WAITLIST: return WidgetManager.getInstance().waitListWidget.waitListPanel.waitListTable;
		case PLAYLIST_TABLE_WISHLIST: return WidgetManager.getInstance().wishListWidget.getWishListPanel().getWishListTable();
		case PLAYLIST_TABLE_BLACKLIST: return WidgetManager.getInstance().blackListWidget.getBlackListPanel().getWishListTable();
		}
		return FileArchivePanel.getInstance().getFileArchiveTable();
	}

	/**
	 * Player IDs 1 to 4 correspond to the four playlist cases in getCurrentTable.
	 */
	private static PlayListTable_AC getPlaylistTable(int playerID) {
		return MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel().playListPanel.getPlayListTable();
	}
	
	/**
	 * Returns null for a null or empty file array. Otherwise it returns the first file, which is
	 * the only one in single-file mode.
	 */
	public final UMFileArchiveFile getCurrentFile() {
		if (umSoundFiles==null || umSoundFiles.length<=0) {
			return null;
		}
		return umSoundFiles[0];
	}

	/**
	 * Runs playFile off the event thread so the dialog stays responsive while playback starts.
	 */
	class Task_StartPreviewPlayer extends SwingWorker<Object, Object> {
		UMFileArchiveFile faf;
		
		public Task_StartPreviewPlayer(UMFileArchiveFile faf) {
			this.faf = faf;
		}
		
		@Override
		protected Object doInBackground() throws Exception {
			
			PreviewPlayer.getInstance().playFile(faf);
			return null;
		}
		
	}
	
	/**
	 * Clearing the toggle fires its item listener if it was selected, which schedules a
	 * Task_StopPreviewPlayer as well.
	 */
	void stopPreview() {
		synchronized (this) {
			PreviewPlayer.getInstance().hideExternalFrame();
			this.bStartStopPreviewPlayer.setSelected(false);
		}
	}

	class Task_StopPreviewPlayer extends SwingWorker<Object, Object> {
		
		@Override
		protected Object doInBackground() throws Exception {
			PreviewPlayer.getInstance().hideExternalFrame();
			return null;
		}
		
	}
	
	/**
	 * The steps run in a fixed order: write tags (remembering any error), validate, update the
	 * database, rename, then refresh the archive table. A tag-write error is rethrown only at the
	 * end, so the database update and rename still happen when the write fails.
	 */
	class Task_SaveMetaDataAndRename extends SwingWorker<Object, Object> {
		UMFileArchiveFile umSoundFile;
		String filename;
        boolean saveToFile;

        public Task_SaveMetaDataAndRename(boolean saveToFile, UMFileArchiveFile umSoundFile, String filename) {
            this.saveToFile = saveToFile;
            this.umSoundFile = umSoundFile;
			this.filename = filename;
        }
		
		@Override
		protected Object doInBackground() throws Exception {
			
			Exception ex = null;
			if (saveToFile) {
				try {
					TagManager.getInstance().writeTags(umSoundFile);
				} catch (Exception e) {
					ex = e;
				}
			} 

			umSoundFile.validateData();
			FileArchiveDBHSQL.getInstance().updateFile(umSoundFile);

			EditID3Tag_DL.renameFile(umSoundFile, filename, true);
			FileArchivePanel.getInstance().getFileArchiveTable().fileHasChanged(umSoundFile);
			if (saveToFile && ex!=null) {
				throw ex;
			}
			return null;
		}
		
		@Override
		protected void done() {
			
			// done() runs on the event thread. isSaving is cleared first so a new save can start
			// whatever the outcome.
			isSaving = false;
			if (isCancelled()) {
				EditID3Tag_DL.this.logger.info("Saving aborted by User");
			} 
			else {
				try {
					get();
				} 
				catch (InterruptedException e) {
					EditID3Tag_DL.this.logger.log(Level.SEVERE,"InterruptedException",e);
				} 
				catch (ExecutionException e) {
					EditID3Tag_DL.this.logger.log(Level.SEVERE,"Error saving file to disc",e);
					String message = SwingFactory_HC.getInstance().createMessageNew("errors/jdialog['']/error_saving_file");
					// The underlying cause is reported rather than the ExecutionException wrapper,
					// and its message is appended to the localized error text.
					Exception ex = e;
					if (e.getCause()!=null) {
						ex = (Exception) e.getCause();
					}
					message += ("\n" + ex.getMessage());
					HC_UI.showExceptionMessageDialog(this.umSoundFile, message, SwingFactory_HC.getInstance().getMessageBoxTitle());
				}
			}
			// The buttons disabled by saveSingleFile are enabled again on success, failure and
			// cancellation.
			setActionButtonsEnabled(true);
		}
	}


	/**
	 * Stores the bpm rounded with Lang_HC.round to 2 places, then updates the database and the
	 * archive table. A null file is ignored. If the file is loaded in a sound player, that
	 * player's LCD also stops its beat display and shows the new value, which requires the file to
	 * be a PlayListFile.
	 */
	public static void setBpm(double bpm, UMFileArchiveFile currentFile) {
		if (currentFile==null) {
			return;
		}
		MultiSoundPlayerManager manager = MultiSoundPlayerManager.getInstance();
		boolean fileLoaded = manager.isFileLoaded(currentFile);
		if (fileLoaded) {
			SoundPlayerPanel soundPlayerPanel = manager.getSoundplayerPanelByFile((PlayListFile)currentFile);
			LCDScreen lcdScreen = (LCDScreen)soundPlayerPanel.lcdScreen;
			currentFile.setBPM(Lang_HC.round(bpm, 2));
			lcdScreen.setBeatRunning(false);
			lcdScreen.setBpm(currentFile.getBPM());
			FileArchiveDBHSQL.getInstance().updateBpm(currentFile);
			FileArchivePanel.getInstance().getFileArchiveTable().fileHasChanged(currentFile);
		} else {
			currentFile.setBPM(Lang_HC.round(bpm, 2));
			FileArchiveDBHSQL.getInstance().updateBpm(currentFile);
			FileArchivePanel.getInstance().getFileArchiveTable().fileHasChanged(currentFile);
		}
	}	
	
	@Override
	public void cancel() {
		// The preview is stopped before closing so playback does not continue after the dialog is
		// gone.
		stopPreview();
		dispose();
	}

	@Override
	public void ok() {
		// Exceptions from stopping or saving are logged, and the dialog is disposed anyway. A
		// single-file save is still running in the background when dispose happens.
		try {
			stopPreview();
            saveChanges();
		} catch (Exception e) {
			logger.warning(() -> "Exception" + e.getMessage());
		}
		dispose();
	}

	@Override
	public void playerStateChanged(SolvaToEvent umev) {
		// 24 and 25 are the preview player's start and stop events
		if (umev.eventType!=24 && umev.eventType!=25) {
			return;
		}
		// The toggle is set to show whether the preview player currently holds this dialog's file.
		// The update is posted to the event thread because this callback may run on another
		// thread.
		final UMFileArchiveFile pf = PreviewPlayer.getInstance().faf;
		UMFileArchiveFile f = getCurrentFile();
		final boolean selected = f!=null && f.equals(pf);
		SwingUtilities.invokeLater(()-> {
			if(bStartStopPreviewPlayer!=null) {
				if(bStartStopPreviewPlayer.isSelected()!=selected){
					bStartStopPreviewPlayer.setSelected(selected);
					bStartStopPreviewPlayer.repaint();
				}
			}
		});
	}
	
	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
		
	}
}
