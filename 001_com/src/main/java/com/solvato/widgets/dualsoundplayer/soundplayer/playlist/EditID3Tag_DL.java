/*
 * Provides a modal dialog for editing the tag fields (artist, title, genre, BPM, key, rating,
 * replay gain and more) of one or several audio files picked from the file archive, a sound player
 * playlist, the wait list, the wish list or the blacklist. openDialog reuses one shared instance,
 * hands it the files and the source table type, records that table's selected row and row count,
 * and fills or clears the widgets. With one file every field is editable, the file can be renamed
 * from a pattern, and previous/next buttons save and move along the source table. With several
 * files each field has a checkbox that opts it into the edit, and the save runs in a
 * Task_MultiEditFiles background task. OK, the "execute" action and navigation all save through
 * applyChanges.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.bley.java.io.HC_Persistence;
import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.SwingProperties;
import com.solvato.id3.Id3DanceStyles;
import com.solvato.id3.Id3Genres;
import com.solvato.id3.MeterEnum;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.UMInfoDialog_AC;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.main.view.swingcomponents.UMJTextArea;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.util.HC_UI;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.TableType;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListTable;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.PreviewActionEvent;
import com.solvato.widgets.filearchive.PreviewActionEventWithEditID3;
import com.solvato.widgets.filearchive.TableRatingPanel;
import com.solvato.widgets.filearchive.TagManager;
import com.solvato.widgets.filearchive.Task_MultiEditFiles;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;
import com.solvato.widgets.filearchive.wishlist.WishListTable;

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
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXPanel;

/**
 * Edits are written back through the UMFileArchiveFile setters, optionally to the file's tags via
 * TagManager, and then to FileArchive; a SolvaToEvent announces each single-file change.
 */
public class EditID3Tag_DL extends UMInfoDialog_AC {

	/**
	 * Shared instance: it is built once, by the first openDialog call, and reused by every later
	 * call.
	 */
	private static EditID3Tag_DL instance;

	/**
	 * Values for selectionMode; MODE_NONE holds only until updateFields runs for the first time.
	 */
	private final static int MODE_NONE = -1;
	private final static int MODE_SINGLE = 0;
	private final static int MODE_MULTIPLE = 1;

	public UMJTextField artistField;
	public UMJTextField titleField;
	public UMJTextField albumField;
	public UMJTextField versionField;
	public UMJTextField yearField;
	public UMJTextField genreField;
	public UMJTextField danceStyleField;
	public UMJTextField bpmField;
	public UMJTextField fileNameField;
	public UMJTextField replayGainField;
	public UMJTextField trackField;
	public UMJTextField composerField;
	public UMJCheckBox artistCheckBox;
	public UMJCheckBox titleCheckBox;
	public UMJCheckBox albumCheckBox;
	public UMJCheckBox versionCheckBox;
	public UMJCheckBox yearCheckBox;
	public UMJCheckBox genreCheckBox;
	public UMJCheckBox danceStyleCheckBox;
	public UMJCheckBox commentCheckBox;
	public UMJCheckBox bpmCheckBox;
	public UMJCheckBox meterCheckBox;
	public UMJCheckBox fileNameCheckBox;
	public UMJCheckBox replayGainCheckBox;
	public UMJCheckBox trackCheckBox;
	public UMJCheckBox ratingCheckBox;
	public UMJCheckBox composerCheckBox;
	public UMJCheckBox keyCheckBox;
	public TableRatingPanel ratingPanel;
	public UMJCheckBox saveToFileCheckBox;

	public UMJComboBox genreComboBox;
	public UMJComboBox danceStyleComboBox;
	public UMJComboBox keyComboBox;

	/**
	 * Set by updateFields to MODE_MULTIPLE when more than one file is loaded and to MODE_SINGLE
	 * otherwise.
	 */
	private int selectionMode = MODE_NONE;

	public UMJTextArea commentArea;

	private EditID3Tag_DL_IV bpmVerifier;

	private UMSwingFactory_HC swingFactory;

	/**
	 * Files under edit. A single element means single-file mode, and navigation replaces it with
	 * the file at the new row.
	 */
	private UMFileArchiveFile[] files;
	private JPanel mainPanel;
	/**
	 * The dialog's own font, captured in the constructor and applied to every label, text field
	 * and the comment area so they match.
	 */
	private final Font labelFont;
	private MyUMJButton okButton;
	private Logger logger = Logger.getLogger(this.getClass().getName());
	private UMJCheckBox renameFromTagsCheckBox;
	private SystemPreferences preferences;
	private UMJTextField renamePatternField;
	private UMJLabel fileNameLabel;
	public Id3Genres genres;
	public UMJComboBox meterComboBox;
	public Id3DanceStyles danceStyles;
	private UMJButton applyButton;
	private UMJButton previousButton;
	private UMJButton nextButton;
	private UMJButton previewButton;
	private PreviewPlayer previewPlayer;
	/**
	 * Flipped by each click on the preview button; PreviewPlayer visibility follows it.
	 */
	private boolean previewVisible = false;
	/**
	 * View index of the row in the source table that belongs to the file being edited; navigate
	 * moves it and getCurrentFiles maps it to the model.
	 */
	private int selectedRow;
	/**
	 * Row count of the source table as captured by captureTableSelection; clampRowIndex uses it as
	 * the upper bound.
	 */
	private int rowCount;
	/**
	 * Selects which table captureTableSelection, playPreview and getCurrentFiles read.
	 */
	private TableType tableType;

	/**
	 * Arguments given to the first call also feed the constructor, but every call sets files and
	 * type again, so the latest call wins. Order matters: the table type must be set before the
	 * selection is captured, and the files before updateFields reads them. The dialog is only
	 * prepared here and not shown; as it is modal, the caller's setVisible(true) will block until
	 * it closes.
	 */
	public static EditID3Tag_DL openDialog(UMFileArchiveFile[] files,
			TableType type) {
		if (instance == null) {
			instance = new EditID3Tag_DL(files, type);
		}

		/*
		 * Set the audio tracks
		 */
		instance.setFiles(files);
		instance.setTableType(type);
		// Row count and selected row are snapshotted now, so later changes to the table while the
		// dialog is open are not seen by navigation.
		instance.captureTableSelection();

		/*
		 * Grab the information from the ID3 tags.
		 */
		instance.updateFields();

		// Pairs with the addJDialog registration in the constructor.
		SwingProperties.getInstance().readJDialog(instance);

		return instance;
	}

	public void setFiles(UMFileArchiveFile[] files) {
		this.files = files;
	}

	public void setTableType(TableType thisType) {
		tableType = thisType;
	}

	/**
	 * Reads the selected view row and row count from whichever table tableType names; the four
	 * sound player cases differ only in the player ID passed to MultiSoundPlayerManager. In the
	 * file archive case a missing selection (-1) becomes row 0. The other cases keep the raw
	 * value. An unlisted type leaves both fields as they were.
	 */
	private void captureTableSelection() {
		PlayListTable_AC table;
		switch (tableType) {
		case FILEARCHIVE_TABLE:
			FileArchiveTable fat = FileArchivePanel.getInstance().getFileArchiveTable();
			selectedRow = fat.getSelectedRow();
			if (selectedRow < 0) {
				selectedRow = 0;
			}
			rowCount = fat.getRowCount();
			break;
		case PLAYLIST_TABLE_SOUNDPLAYER_1:
			table = MultiSoundPlayerManager.getInstance()
					.getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel()
					.getPlayListPanel().getPlayListTable();
			selectedRow = table.getSelectedRow();
			rowCount = table.getRowCount();
			break;
		case PLAYLIST_TABLE_SOUNDPLAYER_2:
			table = MultiSoundPlayerManager.getInstance()
					.getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel()
					.getPlayListPanel().getPlayListTable();
			selectedRow = table.getSelectedRow();
			rowCount = table.getRowCount();
			break;
		case PLAYLIST_TABLE_SOUNDPLAYER_3:
			table = MultiSoundPlayerManager.getInstance()
					.getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel()
					.getPlayListPanel().getPlayListTable();
			selectedRow = table.getSelectedRow();
			rowCount = table.getRowCount();
			break;
		case PLAYLIST_TABLE_SOUNDPLAYER_4:
			table = MultiSoundPlayerManager.getInstance()
					.getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel()
					.getPlayListPanel().getPlayListTable();
			selectedRow = table.getSelectedRow();
			rowCount = table.getRowCount();
			break;
		case PLAYLIST_TABLE_WAITLIST:
			WaitListTable wlt = WidgetManager.getInstance().getWaitListWidget()
					.getPanel().getWaitListTable();
			selectedRow = wlt.getSelectedRow();
			rowCount = wlt.getRowCount();
			break;
		case PLAYLIST_TABLE_WISHLIST:
			WishListTable wilt = WidgetManager.getInstance().getWishListWidget()
					.getPanel().getWishListTable();
			selectedRow = wilt.getSelectedRow();
			rowCount = wilt.getRowCount();
			break;
		case PLAYLIST_TABLE_BLACKLIST:
			FileArchiveTable bfat = FileArchivePanel.getInstance().getFileArchiveTable();
			selectedRow = bfat.getSelectedRow();
			rowCount = bfat.getRowCount();
			break;
		default:
			break;
		}
	}

	/**
	 * More than one file clears the form for opt-in editing; otherwise the single file is loaded,
	 * which needs files to hold at least one element because fillFields reads files[0]. The
	 * save-to-file checkbox is reset from preferences each time, discarding any unsaved toggle
	 * from a previous opening.
	 */
	private void updateFields() {
		if (files.length > 1) {
			clearFields();
			selectionMode = MODE_MULTIPLE;
		} else {
			fillFields();
			selectionMode = MODE_SINGLE;
		}
		saveToFileCheckBox.setSelected(SystemPreferences.getInstance()
				.isSaveMetaInformationToFile());
	}

	/**
	 * Multi-file mode: navigation and preview buttons, the file name row and the rename controls
	 * are hidden, since they act on one file.
	 */
	private void clearFields() {
		nextButton.setVisible(false);
		previousButton.setVisible(false);
		previewButton.setVisible(false);

		artistField.setText("");
		titleField.setText("");
		trackField.setText("");
		albumField.setText("");
		versionField.setText("");
		yearField.setText("");
		genreField.setText("");
		danceStyleField.setText("");
		commentArea.setText("");
		bpmField.setText("");
		fileNameField.setText("");
		fileNameField.setToolTipText("");
		fileNameField.setVisible(false);
		composerField.setText("");
		// The combo boxes are disabled here; the genre and dance style boxes become usable again
		// only through their checkboxes, which createCheckBox ties to them.
		genreComboBox.setEnabled(false);
		genreComboBox.setSelectedItem("");
		danceStyleComboBox.setEnabled(false);
		danceStyleComboBox.setSelectedItem("");
		meterComboBox.setEnabled(false);
		meterComboBox.setSelectedItem(MeterEnum.METER_DEFAULT);
		keyComboBox.setEnabled(false);
		keyComboBox.setSelectedItem(KeyEnum.KEY_DEFAULT);
		renamePatternField.setVisible(false);
		renameFromTagsCheckBox.setVisible(false);
		fileNameField.setVisible(false);
		fileNameCheckBox.setVisible(false);
		fileNameLabel.setVisible(false);
		ratingPanel.setRating(0);
		replayGainField.setText("");

		// Deselecting a checkbox that was selected fires its createCheckBox listener, which
		// disables the linked field and makes it read-only; coming from single mode this locks
		// every field until the user ticks it again.
		artistCheckBox.setSelected(false);
		titleCheckBox.setSelected(false);
		bpmCheckBox.setSelected(false);
		meterCheckBox.setSelected(false);
		commentCheckBox.setSelected(false);
		albumCheckBox.setSelected(false);
		fileNameCheckBox.setSelected(false);
		fileNameCheckBox.setEnabled(false);
		genreCheckBox.setSelected(false);
		danceStyleCheckBox.setSelected(false);
		replayGainCheckBox.setSelected(false);
		trackCheckBox.setSelected(false);
		yearCheckBox.setSelected(false);
		versionCheckBox.setSelected(false);
		ratingCheckBox.setSelected(false);
		composerCheckBox.setSelected(false);
		keyCheckBox.setSelected(false);

		// Checkboxes are made visible so the user can choose which fields to write to all files;
		// the file name checkbox stays hidden.
		artistCheckBox.setVisible(true);
		titleCheckBox.setVisible(true);
		bpmCheckBox.setVisible(true);
		meterCheckBox.setVisible(true);
		commentCheckBox.setVisible(true);
		fileNameCheckBox.setVisible(false);
		genreCheckBox.setVisible(true);
		danceStyleCheckBox.setVisible(true);
		albumCheckBox.setVisible(true);
		replayGainCheckBox.setVisible(true);
		trackCheckBox.setVisible(true);
		yearCheckBox.setVisible(true);
		versionCheckBox.setVisible(true);
		ratingCheckBox.setVisible(true);
		composerCheckBox.setVisible(true);
		keyCheckBox.setVisible(true);

		applyButton.setVisible(false);
	}

	/**
	 * Single-file mode: loads every value of files[0] into the widgets and makes all of them
	 * editable.
	 */
	private void fillFields() {
		nextButton.setVisible(true);
		previousButton.setVisible(true);
		previewButton.setVisible(true);

		// The combo boxes are set after the text fields, and their item listeners copy the
		// selection back into genreField and danceStyleField.
		UMFileArchiveFile umSoundFile = files[0];
		artistField.setText(umSoundFile.getArtist());
		titleField.setText(umSoundFile.getTitle());
		trackField.setText(umSoundFile.getTrack());
		albumField.setText(umSoundFile.getAlbum());
		versionField.setText(umSoundFile.getVersion());
		yearField.setText(umSoundFile.getYear());
		genreField.setText(umSoundFile.getGenreName());
		danceStyleField.setText(umSoundFile.getDanceStyle());
		commentArea.setText(umSoundFile.getComments());
		composerField.setText(umSoundFile.getComposer());
		genreComboBox.setSelectedItem(umSoundFile.getGenreName());
		danceStyleComboBox.setSelectedItem(umSoundFile.getDanceStyle());
		meterComboBox.setSelectedItem(umSoundFile.getMeter());
		// A missing key selects index 0 of the key combo box.
		if (umSoundFile.getKey() != null)
			keyComboBox.setSelectedIndex(KeyEnum.fromString(umSoundFile.getKey()).index);
		else
			keyComboBox.setSelectedIndex(0);
		bpmField.setText(umSoundFile.getBPMStr());
		// Local files show only their name, remote files their whole path; the tooltip always
		// holds the full path.
		if (!umSoundFile.isRemoteFile())
			fileNameField.setText(umSoundFile.getFile().getName());
		else
			fileNameField.setText(umSoundFile.getPath());
		fileNameField.setToolTipText(umSoundFile.getPath());
		ratingPanel.setRating(umSoundFile.getRating());
		double replayGain = umSoundFile.getReplayGain();
		// 999 is the value this dialog treats as no replay gain; it shows as an empty field, and
		// saveSingleFile stores 999 again when the field is left empty. Other values go through
		// float, so 0.1d displays as "0.1".
		if (replayGain == 999)
			replayGainField.setText("");
		else
			replayGainField.setText(String.valueOf((float) replayGain));

		// Selecting each checkbox fires its listener, which enables its field and makes it
		// editable. The checkboxes are hidden further down, but stay selected, so the fields stay
		// editable.
		artistCheckBox.setSelected(true);
		titleCheckBox.setSelected(true);
		trackCheckBox.setSelected(true);
		albumCheckBox.setSelected(true);
		versionCheckBox.setSelected(true);
		yearCheckBox.setSelected(true);
		genreCheckBox.setSelected(true);
		danceStyleCheckBox.setSelected(true);
		commentCheckBox.setSelected(true);
		bpmCheckBox.setSelected(true);
		meterCheckBox.setSelected(true);
		fileNameCheckBox.setSelected(true);
		fileNameCheckBox.setEnabled(true);
		fileNameField.setVisible(true);
		replayGainCheckBox.setSelected(true);
		keyCheckBox.setSelected(true);
		composerCheckBox.setSelected(true);
		ratingCheckBox.setSelected(true);

		renamePatternField.setVisible(true);
		renameFromTagsCheckBox.setVisible(true);
		fileNameField.setVisible(true);
		fileNameCheckBox.setVisible(true);
		fileNameLabel.setVisible(true);

		artistCheckBox.setVisible(false);
		titleCheckBox.setVisible(false);
		bpmCheckBox.setVisible(false);
		meterCheckBox.setVisible(false);
		commentCheckBox.setVisible(false);
		fileNameCheckBox.setVisible(false);
		genreCheckBox.setVisible(false);
		danceStyleCheckBox.setVisible(false);
		albumCheckBox.setVisible(false);
		replayGainCheckBox.setVisible(false);
		trackCheckBox.setVisible(false);
		yearCheckBox.setVisible(false);
		versionCheckBox.setVisible(false);
		ratingCheckBox.setVisible(false);
		composerCheckBox.setVisible(false);
		keyCheckBox.setVisible(false);

		applyButton.setVisible(true);
		// Rename pattern field and Apply button follow the current rename-from-tags checkbox
		// state.
		setRenameEnabled(renameFromTagsCheckBox.isSelected());
	}

	/**
	 * Narrows the dialog to the main window's width minus 50 when packing makes it wider; for
	 * example a 1300 pixel dialog over a 1200 pixel window becomes 1150. Any exception, such as no
	 * main window yet, is ignored so the normal packed size is kept.
	 */
	@Override
	public void pack() {
		super.pack();
		try {
			if (this.getWidth() > HC_UI.getSolvaToGUIInstance().getWidth()) {
				this.setSize(
						HC_UI.getSolvaToGUIInstance().getWidth() - 50,
						this.getHeight());
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Built once, for the shared instance, by openDialog. The widgets are built before the button
	 * panel, and showMainPanel gets okButton, which buildButtonPanel creates.
	 */
	private EditID3Tag_DL(UMFileArchiveFile[] files, TableType thisType)
			throws HeadlessException {
		super(HC_UI.getSolvaToGUIInstance());

		swingFactory = UMSwingFactory_HC.getUMInstance();

		this.files = files;
		this.tableType = thisType;

		preferences = SystemPreferences.getInstance();

		// Saves, then closes. It runs only when an input map binds a key stroke to the name
		// "execute"; this class adds no such binding.
		Action executeAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				applyChanges();
				dispose();
			}
		};

		getRootPane().getActionMap().put("execute", executeAction);

		/*
		 * Hide the dialog when the close button is hit
		 */
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

		/*
		 * Set a reasonable title
		 */
		setTitle(swingFactory
				.createMessageNew("soundplayer/playlist/jdialog[@id='edit_dialog']/title"));

		/*
		 * Lets set a useful and appealing dimension
		 */
		setSize(600, 500);

		setModal(true);

		/*
		 * Fill the dialog with content
		 */
		labelFont = getFont();

		// Built before the main panel because buildMainPanel attaches it to bpmField.
		bpmVerifier = new EditID3Tag_DL_IV(this);

		mainPanel = buildMainPanel();
		JPanel buttonsPanel = buildButtonPanel();

		showMainPanel(mainPanel, buttonsPanel, okButton, true);

		/*
		 * Let the dialog showing in the center of the program
		 */

		setLocationRelativeTo(HC_UI.getSolvaToGUIInstance());
		// pack uses the override above, so the window ends up no wider than the main window.
		pack();
		SwingProperties.getInstance().addJDialog(this);
	}

	/*
	 * Saves the edited values to the current file(s).
	 */
	private void applyChanges() {
		boolean succ = true;
		if (files == null || files.length == 0) {
			return;
		}

		SystemPreferences.getInstance().setSaveMetaInformationToFile(
				saveToFileCheckBox.isSelected());

		if (files.length == 1) {
			saveSingleFile();

		} else {
			saveMultipleFiles();
		}
	}

	/**
	 * Copies every widget value into files[0], records new genres and dance styles, renames the
	 * file if its name changed, writes tags when asked, and updates the archive. The flag is false
	 * if renaming, tag writing or the archive update reports failure; because "&=" always
	 * evaluates its right side, later steps still run after an earlier one fails.
	 */
	private boolean saveSingleFile() {
		boolean succ = true;
		UMFileArchiveFile umSoundFile = files[0];

		preferences.fa_setRenamePattern(renamePatternField.getText());

		umSoundFile.setArtist(artistField.getText());
		umSoundFile.setTitle(titleField.getText());
		umSoundFile.setTrack(trackField.getText());
		umSoundFile.setAlbum(albumField.getText());
		umSoundFile.setVersion(versionField.getText());
		// A year the file rejects is logged and skipped; the remaining fields are still saved.
		try {
			umSoundFile.setYear(yearField.getText());
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}

		// A genre not yet in the shared list is appended and the list is written to the genres
		// file at once, so it shows up in the combo box from then on. Dance styles below follow
		// the same rule.
		String genre = genreField.getText();
		if (!genres.contains(genre)) {
			genres.add(genre);
			genres.saveToDisk(preferences.g_getGenresListFile());
		}
		umSoundFile.setGenreName(genre);

		String style = danceStyleField.getText();
		if (!danceStyles.contains(style)) {
			danceStyles.add(style);
			danceStyles.saveToDisk(preferences.g_getDanceStyleListFile());
		}
		umSoundFile.setDanceStyle(style);

		umSoundFile.setComments(commentArea.getText());
		umSoundFile.setBPMStr(bpmField.getText());
		umSoundFile.setMeter((MeterEnum) meterComboBox.getSelectedItem());
		umSoundFile.setKey(keyComboBox.getSelectedItem().toString());
		umSoundFile.setRating(ratingPanel.getRating());
		// Parses the replay gain as a float. "-6.5" stores -6.5, an empty field stores 999, and
		// text such as "abc" raises NumberFormatException, is logged and also stores 999.
		try {
			String rg = replayGainField.getText();
			if (rg.length() > 0) {
				umSoundFile.setReplayGain(Float.valueOf(rg));
			} else {
				umSoundFile.setReplayGain(999);
			}
		} catch (NumberFormatException e) {
			logger.log(Level.INFO, "ReplayGain wrong format", e);
			umSoundFile.setReplayGain(999);
		}
		umSoundFile.setComposer(composerField.getText());
		// take the file name from the file name field
		String newFileName = fileNameField.getText();
		// With rename-from-tags on, the name is rebuilt from the pattern, artist and title,
		// overriding any hand edit of the file name field.
		if (renameFromTagsCheckBox.isSelected()) {
			// take the new rename pattern instead
			newFileName = updateFileName();
		}
		succ &= renameFile(umSoundFile, newFileName, true);
		preferences.fa_setRenamePattern(renamePatternField.getText());
		preferences.fa_setRenameFilesToArtistMinusTitle(renameFromTagsCheckBox
				.isSelected());

		// Writing tags
		if (saveToFileCheckBox.isSelected()) {
			// A failure while writing tags only marks the file's tag as corrupted; it does not
			// clear succ, and the archive update below still runs.
			try {
				succ &= TagManager.getInstance().writeTags(umSoundFile);
			} catch (Exception e) {
				umSoundFile.setId3TagCorrupted(true);
			}
		}

		// The archive is updated whether or not tags were written, so the edited values persist in
		// the archive either way.
		succ &= FileArchive.getInstance().updateFile(umSoundFile);
		// The event carries the edited file so listeners elsewhere can react to the change.
		SolvaToEvent ev = new SolvaToEvent(31);
		ev.setData(umSoundFile);
		SolvaToEventManager.getInstance().fireEvent(ev);
		return succ;
	}

	/**
	 * Renames a local file within its own folder. For example, "/music/a.mp3" with newFileName
	 * "Abba - Waterloo.mp3" becomes "/music/Abba - Waterloo.mp3". Remote files and files without a
	 * parent keep their path, so nothing happens and true is returned. The stored path changes
	 * only when renameTo succeeds; on failure the path stays as it was, and if showErrorMessage is
	 * set a dialog shows the old path in place of "$1".
	 */
	public static boolean renameFile(UMFileArchiveFile umSoundFile,
			String newFileName, boolean showErrorMessage) {
		boolean succ = true;
		String newPath = umSoundFile.getPath();
		String oldPath = umSoundFile.getPath();
		if (umSoundFile.isLocalFile()
				&& umSoundFile.getFile().getParent() != null) {
			newPath = umSoundFile.getFile().getParent()
					.concat(File.separator).concat(newFileName);
		}
		if (!oldPath.equals(newPath)) {
			succ &= umSoundFile.getFile().renameTo(new File(newPath));
			if (succ) {
				umSoundFile.setPath(newPath);
			} else {
				if (showErrorMessage) {
					String title = SwingFactory_HC.getInstance()
							.createMessageNew(
									"errors/jdialog[@id='file_renaming_failed']/title");
					String msg = SwingFactory_HC
							.getInstance()
							.createMessageNew(
									"errors/jdialog[@id='file_renaming_failed']/message");
					msg = msg.replace("$1", oldPath);
					MyUMJOptionPane.showMessageDialog(
							SolvaTo_GUI.getInstance(), msg, title);
				}
			}
		}
		return succ;
	}

	/**
	 * Hands this dialog and the files to a Task_MultiEditFiles and starts it. The file archive
	 * table is refreshed when the task reports the "task_done" property.
	 */
	private boolean saveMultipleFiles() {
		boolean succ = false;
		Task_MultiEditFiles task = new Task_MultiEditFiles(this, files);
		task.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getPropertyName().equals("task_done")) {
					FileArchivePanel.getInstance().refreshTable();
				}
			}
		});
		task.execute();
		return succ;
	}

	/*
	 * build the main panel
	 */
	private JPanel buildMainPanel() {
		mainPanel = new JPanel();
		mainPanel.setOpaque(false);

		/*
		 * Create all labels
		 */
		UMJLabel l_artist = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='artist']");
		UMJLabel l_title = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='title']");
		UMJLabel l_trackNr = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='track_nr']");
		UMJLabel l_album = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='album']");
		UMJLabel l_version = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='version']");
		UMJLabel l_year = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='year']");
		UMJLabel l_genre = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='genre']");
		UMJLabel l_danceStyle = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='dancestyle']");
		UMJLabel l_comment = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='comment']");
		UMJLabel l_bpm = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='bpm']");
		UMJLabel l_replayGain = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='replaygain']");
		UMJLabel l_meter = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='meter']");
		UMJLabel l_composer = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='composer']");
		UMJLabel l_key = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='key']");
		fileNameLabel = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='filename']");
		UMJLabel l_rating = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='rating']");

		/*
		 * Create all text fields
		 */
		artistField = createTextField(artistCheckBox);
		titleField = createTextField(titleCheckBox);
		trackField = createTextField(trackCheckBox);
		albumField = createTextField(albumCheckBox);
		versionField = createTextField(versionCheckBox);
		yearField = createTextField(yearCheckBox);
		genreField = createTextField(genreCheckBox);
		danceStyleField = createTextField(danceStyleCheckBox);
		commentArea = createTextArea(commentCheckBox);
		bpmField = createTextField(bpmCheckBox);
		replayGainField = createTextField(replayGainCheckBox);
		composerField = createTextField(composerCheckBox);
		fileNameField = createTextField(fileNameCheckBox);
		fileNameField.setFont(labelFont);

		// Meter and key boxes list every enum value, and fillFields selects from them.
		meterComboBox = new UMJComboBox(MeterEnum.values());
		keyComboBox = new UMJComboBox(KeyEnum.values());

		// Read-only until its checkbox is selected, which enables it through the createCheckBox
		// listener.
		ratingPanel = new TableRatingPanel(0, true);
		ratingPanel.setEnabled(false);
		ratingPanel.setEditable(true);
		ratingPanel.setOpaque(false);

		File genresListFile = preferences.g_getGenresListFile();
		// The genre and dance style lists are loaded from the files named in preferences and
		// reused as the combo box models; saveSingleFile extends the same objects.
		genres = Id3Genres.getInstance(genresListFile);

		// create the Genre JComboBox
		genreComboBox = new UMJComboBox(genres);
		genreComboBox.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
			}

		});
		// Picking a genre copies it into genreField, which holds the value that is saved; typing
		// in the field does not change the combo box.
		genreComboBox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				genreField.setText((String) genreComboBox.getSelectedItem());
			}

		});

		// create the DanceStyle JComboBox
		File danceStyleListFile = SystemPreferences.getInstance()
				.g_getDanceStyleListFile();
		danceStyles = Id3DanceStyles.getInstance(danceStyleListFile);

		danceStyleComboBox = new UMJComboBox(danceStyles);
		danceStyleComboBox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				danceStyleField.setText((String) danceStyleComboBox
						.getSelectedItem());
			}

		});

		// create the checkboxes behind each field

		artistCheckBox = createCheckBox(artistField);
		titleCheckBox = createCheckBox(titleField);
		trackCheckBox = createCheckBox(trackField);
		albumCheckBox = createCheckBox(albumField);
		versionCheckBox = createCheckBox(versionField);
		yearCheckBox = createCheckBox(yearField);
		genreCheckBox = createCheckBox(genreField, genreComboBox);
		danceStyleCheckBox = createCheckBox(danceStyleField, danceStyleComboBox);
		commentCheckBox = createCheckBox(commentArea);
		bpmCheckBox = createCheckBox(bpmField);
		meterCheckBox = createCheckBox(meterComboBox);
		keyCheckBox = createCheckBox(keyComboBox);
		replayGainCheckBox = createCheckBox(replayGainField);
		fileNameCheckBox = createCheckBox(fileNameField);
		ratingCheckBox = createCheckBox(ratingPanel);
		composerCheckBox = createCheckBox(composerField);

		// While the rename-from-tags preference is on, each key release in artist or title
		// rebuilds the file name field, so the preview tracks the typing.
		artistField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				if (preferences.fa_getRenameFilesToArtistMinusTitle()) {
					updateFileName();
				}
			}
		});
		titleField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				if (preferences.fa_getRenameFilesToArtistMinusTitle()) {
					updateFileName();
				}
			}
		});
		bpmField.setColumns(6);
		// BPM input is checked by the verifier built in the constructor when the field loses
		// focus.
		bpmField.setInputVerifier(bpmVerifier);

		saveToFileCheckBox = new UMJCheckBox();
		swingFactory.updateJCheckBoxNew(
				saveToFileCheckBox,
				"setup/filearchive/section[@id='general']/jcheckbox[@id='save_to_file']");

		renameFromTagsCheckBox = new UMJCheckBox();
		renameFromTagsCheckBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				SystemPreferences.getInstance()
						.fa_setRenameFilesToArtistMinusTitle(
								renameFromTagsCheckBox.isSelected());
				setRenameEnabled(renameFromTagsCheckBox.isSelected());
			}
		});
		renameFromTagsCheckBox.setSelected(preferences
				.fa_getRenameFilesToArtistMinusTitle());
		swingFactory.updateJCheckBoxNew(
				renameFromTagsCheckBox,
				"setup/filearchive/section[@id='general']/jcheckbox[@id='filename_from_id3tags']");

		renamePatternField = new UMJTextField(preferences.fa_getRenamePattern());
		renamePatternField.addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {
				if (renameFromTagsCheckBox.isSelected()) {
					updateFileName();
				}
			}
		});

		renamePatternField.setVisible(renameFromTagsCheckBox.isSelected());

		// Apply only fills the file name field from the pattern; nothing is saved until OK or
		// navigation.
		applyButton = new UMJButton("Apply");
		SwingFactory_HC.getInstance().updateJButtonNew(
				applyButton,
				"general/jbutton[@id='apply']");
		applyButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateFileName();
			}
		});

		/*
		 * Use MIG layout for this panel
		 */
		mainPanel.setLayout(new MyMigLayout("w :450:, h :450:, "
				+ "ins 0, hidemode 2", "[right][left,fill,grow][][]", "[center]"));

		/*
		 * Fill the panel with content
		 */
		mainPanel.add(l_artist, "");
		mainPanel.add(artistField, "spanx 2");
		mainPanel.add(artistCheckBox, "");
		mainPanel.add(l_title, "newline");
		mainPanel.add(titleField, "spanx 2");
		mainPanel.add(titleCheckBox, "");
		mainPanel.add(l_rating, "newline");
		mainPanel.add(ratingPanel, "gaptop 2,"
				+ "spanx 2, " + "w pref!, "
				+ "h pref!");
		mainPanel.add(ratingCheckBox, "");

		mainPanel.add(l_trackNr, "newline, gaptop 20");
		mainPanel.add(trackField, "gaptop 20,spanx 2");
		mainPanel.add(trackCheckBox, "gaptop 20");

		mainPanel.add(l_album, "newline");
		mainPanel.add(albumField, "spanx 2");
		mainPanel.add(albumCheckBox, "");
		mainPanel.add(l_version, "newline");
		mainPanel.add(versionField, "spanx 2");
		mainPanel.add(versionCheckBox, "");
		mainPanel.add(l_year, "newline");
		mainPanel.add(yearField, "spanx 2");
		mainPanel.add(yearCheckBox, "");
		mainPanel.add(l_genre, "newline");
		mainPanel.add(genreField, "");
		// The "sg1" size group gives the genre and dance style combo boxes the same width.
		mainPanel.add(genreComboBox, "sg sg1");
		mainPanel.add(genreCheckBox, "");
		mainPanel.add(l_danceStyle, "newline");
		mainPanel.add(danceStyleField, "wmin 50");
		mainPanel.add(danceStyleComboBox, "sg sg1, wmin 0");
		mainPanel.add(danceStyleCheckBox, "");
		mainPanel.add(l_comment, "newline");
		mainPanel.add(new UMJScrollPane(commentArea),
				"gapleft 3, gapright 3, " + "w 19::, h 40::, spanx 2");
		mainPanel.add(commentCheckBox, "");
		mainPanel.add(l_composer, "newline");
		mainPanel.add(composerField, "spanx 2");
		mainPanel.add(composerCheckBox, "");
		mainPanel.add(l_replayGain, "newline");
		mainPanel.add(replayGainField, "spanx 2");
		mainPanel.add(replayGainCheckBox, "");
		mainPanel.add(l_bpm, "newline");
		mainPanel.add(bpmField, "growx 0, " + "w pref!,spanx 2");
		mainPanel.add(bpmCheckBox, "");
		mainPanel.add(l_meter, "newline");
		mainPanel.add(meterComboBox, "growx 0, " + "w 100!,spanx 2");
		mainPanel.add(meterCheckBox, "");
		mainPanel.add(l_key, "newline");
		mainPanel.add(keyComboBox, "growx 0, " + "w 100!,spanx 2");
		mainPanel.add(keyCheckBox, "");
		mainPanel.add(fileNameLabel, "newline");
		mainPanel.add(fileNameField, "spanx 2");
		mainPanel.add(fileNameCheckBox, "");

		mainPanel.add(saveToFileCheckBox, "newline, skip 1, gaptop 20,spanx 3");
		mainPanel.add(renameFromTagsCheckBox, "newline, skip 1,spanx 3");
		JPanel p = new JPanel(new MyMigLayout("ins 0", "[grow,fill][]", "[]"));
		p.setOpaque(false);
		p.add(renamePatternField, "grow");
		p.add(applyButton);
		mainPanel.add(p, "newline, skip 1,spanx 3");

		return mainPanel;
	}

	private UMJLabel createLabel(String id) {
		UMJLabel label = new UMJLabel();
		swingFactory.updateJLabelNew(label, id);
		label.setFont(labelFont);
		return label;
	}

	/**
	 * Like createTextField, the area starts disabled and read-only until its checkbox enables it,
	 * and it wraps at word boundaries.
	 */
	private UMJTextArea createTextArea(final UMJCheckBox cb_comment) {
		final UMJTextArea tf = new UMJTextArea();
		tf.setEnabled(false);
		tf.setEditable(false);
		tf.setWrapStyleWord(true);
		tf.setLineWrap(true);
		tf.setFont(labelFont);
		return tf;
	}

	/**
	 * Starts disabled and read-only; the checkbox later made with createCheckBox switches both on
	 * and off.
	 */
	private UMJTextField createTextField(final JCheckBox cb) {
		final UMJTextField tf = new UMJTextField();
		tf.setShowResetButton(true);
		tf.setEnabled(false);
		tf.setEditable(false);
		tf.setFont(labelFont);
		return tf;
	}

	/*
	 * Creates a checkbox that enables the given components while it is
	 * selected. Clicking one of the components selects the checkbox and puts
	 * the focus to that component.
	 */
	private UMJCheckBox createCheckBox(final JComponent... tfs) {
		final UMJCheckBox cb = new UMJCheckBox();
		if (tfs != null) {
			for (final JComponent tf : tfs) {
				if (tf != null) {
					tf.addMouseListener(new MouseAdapter() {
						@Override
						public void mouseClicked(MouseEvent e) {
							cb.setSelected(true);
							if (tf instanceof JTextField)
								((JTextField) tf).requestFocus();
							else if (tf instanceof JTextArea)
								((JTextArea) tf).requestFocus();
						}
					});
				}
			}
		}
		cb.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				boolean on = e.getStateChange() == ItemEvent.SELECTED;
				if (tfs != null) {
					for (JComponent tf : tfs) {
						if (tf != null) {
							tf.setEnabled(on);
							if (tf instanceof JTextField)
								((JTextField) tf).setEditable(on);
							else if (tf instanceof JTextArea)
								((JTextArea) tf).setEditable(on);
						}
					}
				}
			}
		});
		return cb;
	}

	/**
	 * Shows or hides the rename pattern field and the Apply button together.
	 */
	private void setRenameEnabled(boolean enable) {
		if (renamePatternField != null) {
			renamePatternField.setVisible(enable);
			applyButton.setVisible(enable);
		}
	}

	/**
	 * Trims the pattern, artist and title, builds a name with files[0]'s extension, shows it in
	 * the file name field and returns it for saveSingleFile.
	 */
	private String updateFileName() {
		String pattern = renamePatternField.getText().trim();
		pattern = buildFileName(pattern, artistField.getText().trim(),
				titleField.getText().trim(), files[0].getPath());
		fileNameField.setText(pattern);
		return pattern;
	}

	/**
	 * Only the first "{artist}" and first "{title}" are replaced. quoteReplacement keeps "$" or
	 * "\" in a name from being read as regex group references. For example, "{artist} - {title}"
	 * with "Abba", "Waterloo" and a path whose extension getExtension gives as "mp3" yields "Abba
	 * - Waterloo.mp3". The extension is always appended after a dot.
	 */
	public static String buildFileName(String pattern, String artist,
			String title, String path) {
		pattern = pattern.replaceFirst("\\{artist\\}", Matcher.quoteReplacement(artist));
		pattern = pattern.replaceFirst("\\{title\\}", Matcher.quoteReplacement(title));
		String ext = HC_Persistence.getExtension(path);
		pattern = pattern.concat(".").concat(ext);
		return pattern;
	}

	private JPanel buildButtonPanel() {
		previousButton = new UMJButton(new ImageIcon(getClass().getResource(
				"/res/pics/icons/icon-arrow-left-black.png")));
		// The "segmented" client properties join the previous and next buttons into one segmented
		// control under the macOS Aqua look and feel.
		previousButton.putClientProperty("JButton.buttonType", "segmented");
		previousButton.putClientProperty("JButton.segmentPosition", "first");
		previousButton.setOpaque(false);
		previousButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				navigate(false);
			}
		});

		nextButton = new UMJButton(new ImageIcon(getClass().getResource(
				"/res/pics/icons/icon-arrow-right-black.png")));
		nextButton.putClientProperty("JButton.buttonType", "segmented");
		nextButton.putClientProperty("JButton.segmentPosition", "last");
		nextButton.setOpaque(false);
		nextButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				navigate(true);
			}
		});

		previewButton = new UMJButton(new ImageIcon(getClass().getResource(
				"/res/pics/previewplayer/icon_play.png")));
		previewButton.setOpaque(false);
		previewButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Runs the preview action first, then flips previewVisible and shows or hides the
				// shared PreviewPlayer to match.
				togglePreview();
				previewVisible = !previewVisible;
				previewPlayer = PreviewPlayer.getInstance();
				previewPlayer.setVisible(previewVisible);
			}
		});

		okButton = swingFactory.createUMJButtonNew("general/jbutton[@id='ok']");
		okButton.setOpaque(false);
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ok();
			}
		});

		MyUMJButton b_cancel = swingFactory
				.createUMJButtonNew("general/jbutton[@id='cancel']");
		b_cancel.setOpaque(false);
		b_cancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});

		JXPanel buttonPanel = createEmptyButtonPanel();

		// On macOS the "0!" gap sets the previous and next buttons side by side.
		if (HC_OS.isMacOSX()) {
			buttonPanel.setLayout(new MyMigLayout("ins 2", "[]0![]push[]push[]",
					"[]"));
		} else {
			buttonPanel.setLayout(new MyMigLayout("", "[][]push[]push[]", "[]"));
		}

		buttonPanel.add(previousButton, "w min!");
		buttonPanel.add(nextButton, "w min!");
		// OK and Cancel share cell 3 0, and their "ok" and "cancel" tags let the layout order them
		// by platform convention.
		buttonPanel.add(okButton, "cell 3 0, tag ok");
		buttonPanel.add(b_cancel, "cell 3 0, tag cancel");

		return buttonPanel;
	}

	/**
	 * Acts only while the preview player is already playing. It stops and resets the player, then
	 * fires the source table's "previewTrack" action with a PreviewActionEventWithEditID3 naming
	 * the new file and row, so playback follows navigation. If nothing is playing, navigation
	 * leaves the preview silent.
	 */
	private void playPreview(int selectedRow, UMFileArchiveFile umfaf) {
		if (PreviewPlayer.getInstance().isPlaying()) {
			PreviewPlayer.getInstance().stop();
			PreviewPlayer.getInstance().reset();

			ActionEvent ae = null;
			PlayListTable_AC table;
			switch (tableType) {
			case FILEARCHIVE_TABLE:
				FileArchiveTable fat = FileArchivePanel.getInstance().getFileArchiveTable();
				ae = new PreviewActionEventWithEditID3(fat, tableType, umfaf,
						selectedRow);
				fat.getActions().get("previewTrack").actionPerformed(ae);
				break;
			case PLAYLIST_TABLE_SOUNDPLAYER_1:
				table = MultiSoundPlayerManager.getInstance()
						.getMultiSoundPlayerPanelByPlayerID(1)
						.getSoundPlayerPanel().getPlayListPanel().getPlayListTable();
				ae = new PreviewActionEventWithEditID3(table, tableType, umfaf,
						selectedRow);
				table.getActions().get("previewTrack").actionPerformed(ae);
				break;
			case PLAYLIST_TABLE_SOUNDPLAYER_2:
				table = MultiSoundPlayerManager.getInstance()
						.getMultiSoundPlayerPanelByPlayerID(2)
						.getSoundPlayerPanel().getPlayListPanel().getPlayListTable();
				ae = new PreviewActionEventWithEditID3(table, tableType, umfaf,
						selectedRow);
				table.getActions().get("previewTrack").actionPerformed(ae);
				break;
			case PLAYLIST_TABLE_SOUNDPLAYER_3:
				table = MultiSoundPlayerManager.getInstance()
						.getMultiSoundPlayerPanelByPlayerID(3)
						.getSoundPlayerPanel().getPlayListPanel().getPlayListTable();
				ae = new PreviewActionEventWithEditID3(table, tableType, umfaf,
						selectedRow);
				table.getActions().get("previewTrack").actionPerformed(ae);
				break;
			case PLAYLIST_TABLE_SOUNDPLAYER_4:
				table = MultiSoundPlayerManager.getInstance()
						.getMultiSoundPlayerPanelByPlayerID(4)
						.getSoundPlayerPanel().getPlayListPanel().getPlayListTable();
				ae = new PreviewActionEventWithEditID3(table, tableType, umfaf,
						selectedRow);
				table.getActions().get("previewTrack").actionPerformed(ae);
				break;
			case PLAYLIST_TABLE_WAITLIST:
				WaitListTable wlt = WidgetManager.getInstance()
						.getWaitListWidget().getPanel().getWaitListTable();
				ae = new PreviewActionEventWithEditID3(wlt, tableType, umfaf,
						selectedRow);
				wlt.getActions().get("previewTrack").actionPerformed(ae);
				break;
			case PLAYLIST_TABLE_WISHLIST:
				WishListTable wilt = WidgetManager.getInstance().getWishListWidget()
						.getPanel().getWishListTable();
				ae = new PreviewActionEventWithEditID3(wilt, tableType, umfaf,
						selectedRow);
				wilt.getActions().get("previewTrack").actionPerformed(ae);
				break;
			case PLAYLIST_TABLE_BLACKLIST:
				FileArchiveTable bfat = FileArchivePanel.getInstance().getFileArchiveTable();
				ae = new PreviewActionEventWithEditID3(bfat, tableType, umfaf,
						selectedRow);
				bfat.getActions().get("previewTrack").actionPerformed(ae);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Works on the file archive table's current selection whatever tableType is set, and fires its
	 * "previewTrack" action with a PreviewActionEvent whose source is this dialog.
	 */
	private void togglePreview() {
		// get selected row
		FileArchiveTable table = FileArchivePanel.getInstance().getFileArchiveTable();
		ActionEvent ae = new PreviewActionEvent(this, table.getSelectedRow());
		if (table.getSelectedRow() != table.getSelectedRow()) {
			if (!PreviewPlayer.getInstance().isCurrentFile(table.getSelectedFile())) {
				PreviewPlayer.getInstance().stop();
				PreviewPlayer.getInstance().reset();
				table.getActions().get("previewTrack").actionPerformed(ae);
			} else if (PreviewPlayer.getInstance().isPlaying()) {
				PreviewPlayer.getInstance().stop();
				PreviewPlayer.getInstance().reset();
				table.getActions().get("previewTrack").actionPerformed(ae);
			}
		} else {
			table.getActions().get("previewTrack").actionPerformed(ae);
		}
	}

	/**
	 * The current file is saved first, while files still points to it; loading the next file first
	 * would write the edits to the wrong file. Then the row moves, is clamped, the file at the new
	 * row is loaded, the preview follows, and the form is refilled.
	 */
	private void navigate(boolean forward) {
		applyChanges();
		if (forward) {
			selectedRow++;
			clampRowIndex();
		} else {
			selectedRow--;
			clampRowIndex();
		}
		UMFileArchiveFile[] umfiles = getCurrentFiles();
		setFiles(umfiles);
		playPreview(selectedRow, umfiles[0]);
		updateFields();
	}

	/**
	 * Converts the view row to a model index, so the right file is found when the table is sorted
	 * or filtered, and wraps it in a one-element array. Unlisted table types fall back to the file
	 * archive table.
	 */
	private UMFileArchiveFile[] getCurrentFiles() {
		UMFileArchiveFile[] umfaf = null;
		PlayListTable_AC table;
		switch (tableType) {
		case FILEARCHIVE_TABLE:
			FileArchiveTable fat = FileArchivePanel.getInstance().getFileArchiveTable();
			int index = fat.convertRowIndexToModel(selectedRow);
			umfaf = new UMFileArchiveFile[] { fat.getFileAt(index) };
			break;
		case PLAYLIST_TABLE_SOUNDPLAYER_1:
			table = MultiSoundPlayerManager.getInstance()
					.getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel()
					.getPlayListPanel().getPlayListTable();
			index = table.convertRowIndexToModel(selectedRow);
			umfaf = new UMFileArchiveFile[] { table.getFileAt(index) };
			break;
		case PLAYLIST_TABLE_SOUNDPLAYER_2:
			table = MultiSoundPlayerManager.getInstance()
					.getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel()
					.getPlayListPanel().getPlayListTable();
			index = table.convertRowIndexToModel(selectedRow);
			umfaf = new UMFileArchiveFile[] { table.getFileAt(index) };
			break;
		case PLAYLIST_TABLE_SOUNDPLAYER_3:
			table = MultiSoundPlayerManager.getInstance()
					.getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel()
					.getPlayListPanel().getPlayListTable();
			index = table.convertRowIndexToModel(selectedRow);
			umfaf = new UMFileArchiveFile[] { table.getFileAt(index) };
			break;
		case PLAYLIST_TABLE_SOUNDPLAYER_4:
			table = MultiSoundPlayerManager.getInstance()
					.getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel()
					.getPlayListPanel().getPlayListTable();
			index = table.convertRowIndexToModel(selectedRow);
			umfaf = new UMFileArchiveFile[] { table.getFileAt(index) };
			break;
		case PLAYLIST_TABLE_WAITLIST:
			WaitListTable wlt = WidgetManager.getInstance().getWaitListWidget()
					.getPanel().getWaitListTable();
			index = wlt.convertRowIndexToModel(selectedRow);
			umfaf = new UMFileArchiveFile[] { wlt.getFileAt(index) };
			break;
		case PLAYLIST_TABLE_WISHLIST:
			WishListTable wilt = WidgetManager.getInstance().getWishListWidget()
					.getPanel().getWishListTable();
			index = wilt.convertRowIndexToModel(selectedRow);
			umfaf = new UMFileArchiveFile[] { wilt.getFileAt(index) };
			break;
		case PLAYLIST_TABLE_BLACKLIST:
			FileArchiveTable bfat = FileArchivePanel.getInstance().getFileArchiveTable();
			index = bfat.convertRowIndexToModel(selectedRow);
			umfaf = new UMFileArchiveFile[] { bfat.getFileAt(index) };
			break;
		default:
			FileArchiveTable dfat = FileArchivePanel.getInstance().getFileArchiveTable();
			index = dfat.convertRowIndexToModel(selectedRow);
			umfaf = new UMFileArchiveFile[] { dfat.getFileAt(index) };
			break;
		}
		return umfaf;
	}

	/**
	 * Raises indices below 0 to 0 and pulls an index equal to rowCount back by one. For example,
	 * with rowCount 5 pressing next on row 4 gives 5, then 4, and pressing previous on row 0 gives
	 * -1, then 0; either way the same file is reloaded.
	 */
	void clampRowIndex() {
		if (selectedRow <= 0) {
			selectedRow = 0;
		}
		if (selectedRow == rowCount) {
			selectedRow = rowCount - 1;
		}
	}

	public MyUMJButton getOkButton() {
		return okButton;
	}

	public JDialog getDialog() {
		return this;
	}

	/**
	 * @return the first soundFile
	 */
	public UMFileArchiveFile getFirstFile() {
		// Returns null when no files are set or the array is empty.
		if (files != null && files.length >= 1)
			return files[0];
		return null;
	}

	public UMFileArchiveFile[] getFiles() {
		return files;
	}

	@Override
	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);
	}

	/**
	 * Closes without saving. The typed values are discarded because the next openDialog refills
	 * every field.
	 */
	@Override
	public void cancel() {
		this.dispose();
	}

	/**
	 * Any exception from saving is printed, and the dialog is disposed regardless, so a failed
	 * save still closes it.
	 */
	@Override
	public void ok() {
		try {
			applyChanges();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.dispose();
	}

}
