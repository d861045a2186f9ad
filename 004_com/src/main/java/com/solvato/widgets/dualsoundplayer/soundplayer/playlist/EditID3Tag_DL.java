/*
 * Presents a modal, reused dialog for editing the tag metadata of one or several archive files,
 * such as artist, title, genre, rating, replay gain, key and file name. show hands in the
 * selection, and updateForSelection picks a mode. With one file, the fields are loaded from it,
 * the per-field checkboxes are hidden, and navigation and renaming appear. With several files, the
 * fields start empty and disabled until their checkbox is ticked. ok, navigation and the execute
 * action all go through saveChanges. It edits a single file in place, or hands several files to
 * Task_MultiEditFiles.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.bley.java.io.HC_Persistence;
import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.SwingProperties;
import com.solvato.id3.Id3DanceStyles;
import com.solvato.id3.Id3Genres;
import com.solvato.id3.MeterEnum;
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
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.TableRatingPanel;
import com.solvato.widgets.filearchive.TagManager;
import com.solvato.widgets.filearchive.Task_MultiEditFiles;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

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

public class EditID3Tag_DL extends UMInfoDialog_AC {
	/**
	 * Single dialog shared by every call to show; it is created on the first call and reused
	 * afterwards.
	 */
	private static EditID3Tag_DL instance;
	/**
	 * Values for selectionMode: NONE before any selection is loaded, SINGLE for one file, MULTIPLE
	 * for more than one.
	 */
	private static final int NONE = -1;
	private static final int SINGLE = 0;
	private static final int MULTIPLE = 1;
	/**
	 * Editor widgets are public and are all built in createFieldsPanel; they start disabled and
	 * read-only until the matching checkbox turns them on.
	 */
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
	public UMJTextField trackField, composerField;
	/**
	 * One checkbox per editor; in multi-file mode a ticked box enables its widgets, and in
	 * single-file mode all boxes are ticked and then hidden, so every field is editable.
	 */
	public UMJCheckBox artistCheckBox, titleCheckBox, albumCheckBox, versionCheckBox, yearCheckBox, genreCheckBox,
			danceStyleCheckBox, commentsCheckBox, bpmCheckBox, meterCheckBox, fileNameCheckBox, replayGainCheckBox,
			trackCheckBox;

	public UMJCheckBox ratingCheckBox;
	public UMJCheckBox composerCheckBox, keyCheckBox;
	public TableRatingPanel ratingPanel;
	public UMJCheckBox saveToFileCheckBox;
	public UMJComboBox genreCombo, danceStyleCombo, keyCombo;
	/**
	 * Starts as NONE and is set to SINGLE or MULTIPLE by updateForSelection.
	 */
	private int selectionMode = -1;
	public UMJTextArea commentsArea;
	/**
	 * Input verifier for the BPM field; it must exist before createFieldsPanel runs, because that
	 * method installs it.
	 */
	private EditID3Tag_DL_IV verifier;
	private UMSwingFactory_HC swingFactory;
	/**
	 * Current selection; files[0] is the entry edited in single-file mode and supplies the
	 * extension for generated file names.
	 */
	private UMFileArchiveFile[] files;
	private JPanel contentPanel;
	/**
	 * Dialog font captured in the constructor before any widget is built; labels, text fields, the
	 * comment area and the file-name field all use it.
	 */
	private final Font labelFont;
	private MyUMJButton okButton;
	private Logger logger = Logger.getLogger(this.getClass().getName());
	private UMJCheckBox renameCheckBox;
	private SystemPreferences prefs;
	private UMJTextField renamePatternField;
	private UMJLabel fileNameLabel;

	/**
	 * Shared genre list backing genreCombo; saveSingleFile appends unknown genres and writes the
	 * list back to the genres file.
	 */
	public Id3Genres genres;
	public UMJComboBox meterCombo;

	/**
	 * Shared dance-style list backing danceStyleCombo, extended and saved the same way as the
	 * genres.
	 */
	public Id3DanceStyles danceStyles;

	/**
	 * Apply regenerates the file name from the pattern, and previous and next save and step
	 * through the archive table; all three are shown only in single-file mode, and apply only
	 * while renaming is on.
	 */
	private UMJButton applyButton, previousButton, nextButton;

	/**
	 * Creates the dialog on the first call, then on every call loads the given files, switches the
	 * mode and resets the save-to-file box. The array must hold at least one file, because a
	 * one-file selection reads files[0].
	 */
	public static EditID3Tag_DL show(UMFileArchiveFile[] umSoundFiles) {
		if (instance == null) {
			instance = new EditID3Tag_DL(umSoundFiles);
		}
		instance.setFiles(umSoundFiles);
		instance.updateForSelection();
		SwingProperties.getInstance().readJDialog(instance);
		return instance;
	}

	/**
	 * Only replaces the selection; callers follow it with updateForSelection to refresh the
	 * widgets, as show and navigate do.
	 */
	public void setFiles(UMFileArchiveFile[] umSoundFiles) {
		this.files = umSoundFiles;
	}

	/**
	 * More than one file selects multi-file mode; otherwise the single file is loaded into the
	 * fields. The save-to-file box is reset from preferences each time, so an unsaved toggle from
	 * the last session is dropped.
	 */
	private void updateForSelection() {
		if (files.length > 1) {
			clearFields();
			selectionMode = MULTIPLE;
		} else {
			fillFields();
			selectionMode = SINGLE;
		}
		saveToFileCheckBox.setSelected(SystemPreferences.getInstance().isSaveMetaInformationToFile());
	}

	/**
	 * Prepares multi-file editing: empties every field, disables the combos, and hides navigation,
	 * file-name, rename and apply widgets. It shows unticked checkboxes, so no field can be edited
	 * until the user ticks its box.
	 */
	private void clearFields() {
		nextButton.setVisible(false);
		previousButton.setVisible(false);
		artistField.setText("");
		titleField.setText("");
		trackField.setText("");
		albumField.setText("");
		versionField.setText("");
		yearField.setText("");
		genreField.setText("");
		danceStyleField.setText("");
		commentsArea.setText("");
		bpmField.setText("");
		fileNameField.setText("");
		fileNameField.setToolTipText("");
		fileNameField.setVisible(false);
		composerField.setText("");
		// The combos are disabled explicitly because they are created enabled, and
		// setSelected(false) on a checkbox that is already unticked fires no item event to disable
		// them.
		genreCombo.setEnabled(false);
		genreCombo.setSelectedItem("");
		danceStyleCombo.setEnabled(false);
		danceStyleCombo.setSelectedItem("");
		meterCombo.setEnabled(false);
		meterCombo.setSelectedItem(MeterEnum.METER_DEFAULT);
		keyCombo.setEnabled(false);
		keyCombo.setSelectedItem(KeyEnum.KEY_DEFAULT);

		renamePatternField.setVisible(false);
		renameCheckBox.setVisible(false);
		fileNameField.setVisible(false);
		fileNameCheckBox.setVisible(false);
		fileNameLabel.setVisible(false);

		// Rating 0 and an empty replay-gain field are the blank state for a multi-file edit.
		ratingPanel.setRating(0);
		replayGainField.setText("");

		// Unticking fires the item listener of every box that was ticked in a previous single-file
		// session, which disables and locks its widgets again.
		artistCheckBox.setSelected(false);
		titleCheckBox.setSelected(false);
		bpmCheckBox.setSelected(false);
		meterCheckBox.setSelected(false);
		commentsCheckBox.setSelected(false);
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

		// The file-name checkbox stays hidden, so a file name is never offered for several files
		// at once.
		artistCheckBox.setVisible(true);
		titleCheckBox.setVisible(true);
		bpmCheckBox.setVisible(true);
		meterCheckBox.setVisible(true);
		commentsCheckBox.setVisible(true);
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
	 * Loads files[0] into the widgets. Ticking every checkbox fires their listeners, which enable
	 * and unlock the fields; the boxes are then hidden, so every field is editable without
	 * per-field opt-in.
	 */
	private void fillFields() {
		nextButton.setVisible(true);
		previousButton.setVisible(true);
		UMFileArchiveFile umSoundFile = files[0];
		artistField.setText(umSoundFile.getArtist());
		titleField.setText(umSoundFile.getTitle());
		trackField.setText(umSoundFile.getTrack());
		albumField.setText(umSoundFile.getAlbum());
		versionField.setText(umSoundFile.getVersion());
		yearField.setText(umSoundFile.getYear());
		genreField.setText(umSoundFile.getGenreName());
		danceStyleField.setText(umSoundFile.getDanceStyle());
		commentsArea.setText(umSoundFile.getComments());

		composerField.setText(umSoundFile.getComposer());
		genreCombo.setSelectedItem(umSoundFile.getGenreName());
		danceStyleCombo.setSelectedItem(umSoundFile.getDanceStyle());
		meterCombo.setSelectedItem(umSoundFile.getMeter());

		// A missing key selects index 0; otherwise the tag value is mapped through KeyEnum, and
		// its id is used as the index into keyCombo, whose items are KeyEnum.values().
		if (umSoundFile.getKey() != null) {
			keyCombo.setSelectedIndex(KeyEnum.fromId3Value(umSoundFile.getKey()).id);
		} else {
			keyCombo.setSelectedIndex(0);
		}

		bpmField.setText(umSoundFile.getBPMStr());

		// Absolute entries show only the name of the file on disk, while relative entries show the
		// stored relative path; the tooltip always carries the stored path.
		if (umSoundFile.isRelativePath() == false) {
			fileNameField.setText(umSoundFile.getFileOnDisk().getName());
		} else {
			fileNameField.setText(umSoundFile.getPath2());
		}
		fileNameField.setToolTipText(umSoundFile.getPath2());

		ratingPanel.setRating(umSoundFile.getRating().intValue());
		// 999 marks an unset replay gain and is shown as an empty field; saveSingleFile stores 999
		// back for empty or unparsable text. Other values are narrowed to float for display, so
		// -6.5 shows as -6.5.
		double replayGain = umSoundFile.getReplayGain();
		if (replayGain == 999) {
			replayGainField.setText("");
		} else {
			replayGainField.setText(String.valueOf((float) replayGain));
		}

		artistCheckBox.setSelected(true);
		titleCheckBox.setSelected(true);
		bpmCheckBox.setSelected(true);
		meterCheckBox.setSelected(true);
		commentsCheckBox.setSelected(true);
		fileNameCheckBox.setSelected(true);
		fileNameCheckBox.setEnabled(true);
		fileNameField.setVisible(true);
		genreCheckBox.setSelected(true);
		danceStyleCheckBox.setSelected(true);
		albumCheckBox.setSelected(true);
		replayGainCheckBox.setSelected(true);
		trackCheckBox.setSelected(true);
		yearCheckBox.setSelected(true);
		versionCheckBox.setSelected(true);
		ratingCheckBox.setSelected(true);
		composerCheckBox.setSelected(true);
		keyCheckBox.setSelected(true);

		renamePatternField.setVisible(true);
		renameCheckBox.setVisible(true);
		fileNameField.setVisible(true);
		fileNameCheckBox.setVisible(true);
		fileNameLabel.setVisible(true);

		artistCheckBox.setVisible(false);
		titleCheckBox.setVisible(false);
		bpmCheckBox.setVisible(false);
		meterCheckBox.setVisible(false);
		commentsCheckBox.setVisible(false);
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

		// applyButton was just made visible; this call hides it and the pattern field again unless
		// renaming is on, so these two steps must stay in this order.
		setRenameEnabled(renameCheckBox.isSelected());
	}

	/**
	 * Packs as usual, then caps the width at the main window width minus 50 pixels; for example, a
	 * 1000 px dialog over a 900 px window becomes 850 px wide. Any exception while reaching the
	 * main window is discarded, which leaves the packed size.
	 */
	@Override
	public void pack() {
		super.pack();
		try {
			if (getWidth() > HC_UI.getSolvaToGUIInstance().getWidth()) {
				setSize(HC_UI.getSolvaToGUIInstance().getWidth() - 50, getHeight());
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Create the dialog.
	 */
	private EditID3Tag_DL(UMFileArchiveFile[] umSoundFiles) throws HeadlessException {
		// Runs once, through show. The font is read before any widget uses it, and the verifier
		// exists before the fields panel installs it. createButtonPanel, which assigns okButton,
		// is evaluated before okButton in the showMainPanel call, because Java evaluates arguments
		// left to right.
		super(HC_UI.getSolvaToGUIInstance());
		this.swingFactory = UMSwingFactory_HC.getUMInstance();
		this.files = umSoundFiles;
		prefs = SystemPreferences.getInstance();

		// Stored under the key execute in the root pane's action map; like ok, it saves and then
		// disposes.
		Action saveAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				saveChanges();
				EditID3Tag_DL.this.dispose();
			}
		};
		getRootPane().getActionMap().put("execute", saveAction);

		// Closing the window hides it without saving; the instance is kept for the next show.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

		setTitle(swingFactory.createMessageNew("soundplayer/playlist/jdialog[@id='edit_dialog']/title"));
		setSize(600, 500);
		setModal(true);
		this.labelFont = getFont();
		verifier = new EditID3Tag_DL_IV(this);
		contentPanel = createFieldsPanel();
		this.showMainPanel(contentPanel, createButtonPanel(), okButton, true);

		setLocationRelativeTo(HC_UI.getSolvaToGUIInstance());

		// Packing happens after the content is installed; the overridden pack then limits the
		// width to that of the main window.
		pack();
		SwingProperties.getInstance().addJDialog(this);
	}

	/**
	 * Does nothing for a null or empty selection. Otherwise it stores the save-to-file choice in
	 * preferences first, then dispatches by count: one file is saved here directly, and several
	 * are handed to Task_MultiEditFiles.
	 */
	private void saveChanges() {
		boolean succ = true;
		if (files == null || files.length == 0) {
			return;
		}

		SystemPreferences.getInstance().setSaveMetaInformationToFile(saveToFileCheckBox.isSelected());

		if (files.length == 1) {
			saveSingleFile();
		} else {
			saveMultipleFiles();
		}
	}

	/**
	 * Copies every field into files[0]. The result is the AND of the rename, the tag write (only
	 * when save-to-file is ticked) and the archive's isFileStored check. A failing step makes the
	 * result false but does not stop the later steps.
	 */
	private boolean saveSingleFile() {
		boolean succ = true;
		UMFileArchiveFile umSoundFile = files[0];

		prefs.fa_setRenamePattern(renamePatternField.getText());

		umSoundFile.setArtist(artistField.getText());
		umSoundFile.setTitle(titleField.getText());
		umSoundFile.setTrack(trackField.getText());
		umSoundFile.setAlbum(albumField.getText());
		umSoundFile.setVersion(versionField.getText());
		// A year the entry rejects is logged, and the remaining fields are still saved.
		try {
			umSoundFile.setYear(yearField.getText());
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}
		// Genre text not yet in the shared list is appended, and the list file is rewritten at
		// once, so the combo offers it the next time.
		String genre = genreField.getText();
		if (!genres.contains(genre)) {
			genres.add(genre);
			genres.saveToDisk(prefs.g_getGenresListFile());
		}
		umSoundFile.setGenreName(genre);
		// Dance styles follow the same rule as genres, with their own list file.
		String style = danceStyleField.getText();
		if (!danceStyles.contains(style)) {
			danceStyles.add(style);
			danceStyles.saveToDisk(prefs.g_getDanceStyleListFile());
		}
		umSoundFile.setDanceStyle(style);

		umSoundFile.setComments(commentsArea.getText());
		umSoundFile.setBPMStr(bpmField.getText());
		umSoundFile.setMeter((MeterEnum) meterCombo.getSelectedItem());
		// The key is stored as the text of the selected enum value.
		umSoundFile.setKey(keyCombo.getSelectedItem().toString());
		umSoundFile.setRating(ratingPanel.getRating());
		// Empty text stores 999, the unset marker read by fillFields; text such as -3.2 is parsed
		// as a float, and text that fails to parse is logged and also stored as 999.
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

		// With renaming on, the typed file name is replaced by one generated from the pattern,
		// artist and title, so manual edits to the file-name field are overwritten.
		String newFileName = fileNameField.getText();
		if (this.renameCheckBox.isSelected()) {
			newFileName = updateFileNameFromPattern();
		}

		// A rename happens only when the name changed; a failed rename shows the error dialog and
		// makes the result false.
		succ &= renameFile(umSoundFile, newFileName, true);

		prefs.fa_setRenamePattern(renamePatternField.getText());
		prefs.fa_setRenameFilesToArtistMinusTitle(renameCheckBox.isSelected());

		// Tags are written into the audio file only when save-to-file is ticked.
		if (this.saveToFileCheckBox.isSelected()) {
			succ &= TagManager.getInstance().writeTags(umSoundFile);
		}
		succ &= FileArchive.getInstance().isFileStored(umSoundFile);

		// Fires a SolvaToEvent carrying the edited file through the shared event manager.
		SolvaToEvent ev = new SolvaToEvent(31);
		ev.setFile(umSoundFile);
		SolvaToEventManager.getInstance().fireEvent(ev);

		return succ;
	}

	/**
	 * Public and static, so it needs no dialog instance. It builds the target in the directory of
	 * the file on disk and keeps only the last name element of newFileName: file /music/Old.mp3
	 * with name sub/New.mp3 gives /music/New.mp3. If the file does not exist or has no parent, the
	 * target stays the stored path and nothing is renamed. It returns true when no rename was
	 * needed or the rename succeeded.
	 */
	public static boolean renameFile(UMFileArchiveFile umSoundFile, String newFileName, boolean showErrorMessage) {
		boolean succ = true;
		String newPath = umSoundFile.getPath2();
		String oldPath = umSoundFile.getPath2();
		String diskPath = oldPath;
		if (umSoundFile.exists2() && umSoundFile.getFileOnDisk().getParent() != null) {
			diskPath = umSoundFile.getFileOnDisk().getPath();
			newPath = umSoundFile.getFileOnDisk().getParent().concat(File.separator)
					.concat(new File(newFileName).getName());
		}
		// diskPath, the real location on disk when the file exists, is compared rather than the
		// stored path, so a relative entry is judged by where it actually is.
		if (!diskPath.equals(newPath)) {

			succ &= umSoundFile.getFileOnDisk().renameTo(new File(newPath));
			// Only a successful renameTo updates the stored path. On failure the entry keeps its
			// old path and, if asked, a dialog shows the message with the old path in place of $1.
			if (succ) {
				umSoundFile.setPath(newPath);
			} else {
				if (showErrorMessage) {
					String title = SwingFactory_HC.getInstance()
							.createMessageNew("errors/jdialog[@id='file_renaming_failed']/title");
					String msg = SwingFactory_HC.getInstance()
							.createMessageNew("errors/jdialog[@id='file_renaming_failed']/message");
					msg = msg.replace("$1", oldPath);
					MyUMJOptionPane.showMessageDialog(SolvaTo_GUI.getInstance(), msg, title);
				}
			}
		}
		return succ;
	}

	/**
	 * Hands all files to Task_MultiEditFiles, passing the dialog as its first argument, and
	 * refreshes the archive file list when the task fires a property change named task_done.
	 */
	private boolean saveMultipleFiles() {
		boolean succ = false;

		Task_MultiEditFiles task = new Task_MultiEditFiles(this, files);
		task.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getPropertyName().equals("task_done")) {
					FileArchivePanel.getInstance().refreshFileList();
				}
			}
		});

		task.execute();
		return succ;
	}

	/**
	 * Builds the editor grid. Fields and combos are created before their checkboxes because
	 * createCheckBox attaches listeners to the components it is given. The genre and dance-style
	 * boxes control both a field and a combo.
	 */
	private JPanel createFieldsPanel() {
		contentPanel = new JPanel();
		contentPanel.setOpaque(false);

		/*
		 * Create Labels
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
		 * Create TextFields
		 */
		artistField = createTextField(artistCheckBox);
		titleField = createTextField(titleCheckBox);
		trackField = createTextField(trackCheckBox);
		albumField = createTextField(albumCheckBox);
		versionField = createTextField(versionCheckBox);
		yearField = createTextField(yearCheckBox);
		genreField = createTextField(genreCheckBox);
		danceStyleField = createTextField(danceStyleCheckBox);
		commentsArea = createTextArea(commentsCheckBox);
		bpmField = createTextField(bpmCheckBox);
		replayGainField = createTextField(replayGainCheckBox);
		composerField = createTextField(composerCheckBox);
		fileNameField = createTextField(fileNameCheckBox);
		fileNameField.setFont(labelFont);
		/*
		 * Create ComboBoxes
		 */
		meterCombo = new UMJComboBox(MeterEnum.values());
		keyCombo = new UMJComboBox(KeyEnum.values());

		// The rating panel starts at 0, disabled but editable; its checkbox enables it.
		ratingPanel = new TableRatingPanel(0, true);
		ratingPanel.setEnabled(false);
		ratingPanel.setEditable(true);
		ratingPanel.setOpaque(false);

		File genresListFile = prefs.g_getGenresListFile();
		genres = Id3Genres.getInstance(genresListFile);
		genreCombo = new UMJComboBox(genres);
		genreCombo.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
			}
		});
		// Picking a genre copies it into genreField, which is what saveSingleFile stores, so the
		// field can also hold a genre typed by hand that is not in the list.
		genreCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				genreField.setText((String) genreCombo.getSelectedItem());
			}
		});

		File danceStyleListFile = SystemPreferences.getInstance().g_getDanceStyleListFile();
		danceStyles = Id3DanceStyles.getInstance(danceStyleListFile);
		danceStyleCombo = new UMJComboBox(danceStyles);
		// Same link as for genres: the selected dance style is copied into danceStyleField.
		danceStyleCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				danceStyleField.setText((String) danceStyleCombo.getSelectedItem());
			}
		});

		/*
		 * Create CheckBoxes
		 */
		artistCheckBox = createCheckBox(artistField);
		titleCheckBox = createCheckBox(titleField);
		trackCheckBox = createCheckBox(trackField);
		albumCheckBox = createCheckBox(albumField);
		versionCheckBox = createCheckBox(versionField);
		yearCheckBox = createCheckBox(yearField);
		genreCheckBox = createCheckBox(genreField, genreCombo);
		danceStyleCheckBox = createCheckBox(danceStyleField, danceStyleCombo);
		commentsCheckBox = createCheckBox(commentsArea);
		bpmCheckBox = createCheckBox(bpmField);
		meterCheckBox = createCheckBox(meterCombo);
		keyCheckBox = createCheckBox(keyCombo);
		replayGainCheckBox = createCheckBox(replayGainField);
		fileNameCheckBox = createCheckBox(fileNameField);
		ratingCheckBox = createCheckBox(ratingPanel);
		composerCheckBox = createCheckBox(composerField);

		// While the stored rename preference is on, each key released in the artist or title field
		// regenerates the file name live.
		artistField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				if (prefs.fa_getRenameFilesToArtistMinusTitle()) {
					updateFileNameFromPattern();
				}
			}
		});
		titleField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				if (prefs.fa_getRenameFilesToArtistMinusTitle()) {
					updateFileNameFromPattern();
				}
			}
		});
		bpmField.setColumns(6);
		bpmField.setInputVerifier(verifier);

		saveToFileCheckBox = new UMJCheckBox();
		swingFactory.updateJCheckBoxNew(saveToFileCheckBox,
				"setup/filearchive/section[@id='general']/jcheckbox[@id='save_to_file']");

		renameCheckBox = new UMJCheckBox();
		// Ticking rename stores the preference at once and shows or hides the pattern field and
		// the apply button.
		renameCheckBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				SystemPreferences.getInstance()
						.fa_setRenameFilesToArtistMinusTitle(EditID3Tag_DL.this.renameCheckBox.isSelected());
				EditID3Tag_DL.this.setRenameEnabled(EditID3Tag_DL.this.renameCheckBox.isSelected());
			}
		});
		// This setSelected can fire the listener above before renamePatternField and applyButton
		// exist. setRenameEnabled skips its work while the pattern field is null, and the field's
		// visibility is set explicitly once it is built.
		renameCheckBox.setSelected(prefs.fa_getRenameFilesToArtistMinusTitle());
		swingFactory.updateJCheckBoxNew(renameCheckBox,
				"setup/filearchive/section[@id='general']/jcheckbox[@id='filename_from_id3tags']");

		renamePatternField = new UMJTextField(prefs.fa_getRenamePattern());
		// Edits to the pattern regenerate the name only while rename is ticked.
		renamePatternField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				if (EditID3Tag_DL.this.renameCheckBox.isSelected()) {
					updateFileNameFromPattern();
				}
			}
		});
		renamePatternField.setVisible(renameCheckBox.isSelected());
		// Apply regenerates the file name on demand, whatever the stored preference says.
		applyButton = new UMJButton("Apply");
		SwingFactory_HC.getInstance().updateJButtonNew(applyButton, "general/jbutton[@id='apply']");
		applyButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateFileNameFromPattern();
			}
		});

		// Four columns: right-aligned labels, a growing field column, a column used by the genre
		// and dance-style combos, and the checkboxes. Fields on the other rows span two columns to
		// cover the combo column.
		contentPanel.setLayout(
				new MyMigLayout("w :450:, h :450:, ins 0, hidemode 2", "[right][left,fill,grow][][]", "[center]"));

		contentPanel.add(l_artist, "");
		contentPanel.add(artistField, "spanx 2");
		contentPanel.add(artistCheckBox, "");

		contentPanel.add(l_title, "newline");
		contentPanel.add(titleField, "spanx 2");
		contentPanel.add(titleCheckBox, "");

		contentPanel.add(l_rating, "newline");
		contentPanel.add(ratingPanel, "gaptop 2,spanx 2, w pref!, h pref!");
		contentPanel.add(ratingCheckBox, "");

		contentPanel.add(l_trackNr, "newline, gaptop 20");
		contentPanel.add(trackField, "gaptop 20,spanx 2");
		contentPanel.add(trackCheckBox, "gaptop 20");

		contentPanel.add(l_album, "newline");
		contentPanel.add(albumField, "spanx 2");
		contentPanel.add(albumCheckBox, "");

		contentPanel.add(l_version, "newline");
		contentPanel.add(versionField, "spanx 2");
		contentPanel.add(versionCheckBox, "");

		contentPanel.add(l_year, "newline");
		contentPanel.add(yearField, "spanx 2");
		contentPanel.add(yearCheckBox, "");

		contentPanel.add(l_genre, "newline");
		contentPanel.add(genreField, "");
		// The sg1 size group gives the genre and dance-style combos the same width.
		contentPanel.add(genreCombo, "sg sg1");
		contentPanel.add(genreCheckBox, "");

		contentPanel.add(l_danceStyle, "newline");
		contentPanel.add(danceStyleField, "wmin 50");
		contentPanel.add(danceStyleCombo, "sg sg1, wmin 0");
		contentPanel.add(danceStyleCheckBox, "");

		contentPanel.add(l_comment, "newline");
		contentPanel.add(new UMJScrollPane(commentsArea), "gapleft 3, gapright 3, w 19::, h 40::, spanx 2");
		contentPanel.add(commentsCheckBox, "");

		contentPanel.add(l_composer, "newline");
		contentPanel.add(composerField, "spanx 2");
		contentPanel.add(composerCheckBox, "");

		contentPanel.add(l_replayGain, "newline");
		contentPanel.add(replayGainField, "spanx 2");
		contentPanel.add(replayGainCheckBox, "");

		contentPanel.add(l_bpm, "newline");
		contentPanel.add(bpmField, "growx 0, w pref!,spanx 2");
		contentPanel.add(bpmCheckBox, "");

		contentPanel.add(l_meter, "newline");
		contentPanel.add(meterCombo, "growx 0, w 100!,spanx 2");
		contentPanel.add(meterCheckBox, "");

		contentPanel.add(l_key, "newline");
		contentPanel.add(keyCombo, "growx 0, w 100!,spanx 2");
		contentPanel.add(keyCheckBox, "");

		contentPanel.add(fileNameLabel, "newline");
		contentPanel.add(fileNameField, "spanx 2");
		contentPanel.add(fileNameCheckBox, "");
		// The save-to-file, rename and pattern rows skip the label column so they line up with the
		// fields.
		contentPanel.add(saveToFileCheckBox, "newline, skip 1, gaptop 20,spanx 3");
		contentPanel.add(renameCheckBox, "newline, skip 1,spanx 3");

		// The pattern field grows, and apply keeps its preferred width.
		JPanel p = new JPanel(new MyMigLayout("ins 0", "[grow,fill][]", "[]"));
		p.setOpaque(false);
		p.add(renamePatternField, "grow");
		p.add(applyButton);
		contentPanel.add(p, "newline, skip 1,spanx 3");

		return contentPanel;
	}

	/**
	 * Labels take their text from the message id and share the dialog font.
	 */
	private UMJLabel createLabel(String id) {
		UMJLabel label = new UMJLabel();
		swingFactory.updateJLabelNew(label, id);
		label.setFont(labelFont);
		return label;
	}

	/**
	 * The comment area wraps at word boundaries and starts disabled and read-only, like the text
	 * fields.
	 */
	private UMJTextArea createTextArea(UMJCheckBox cb_comment) {
		UMJTextArea tf = new UMJTextArea();
		tf.setEnabled(false);
		tf.setEditable(false);
		tf.setWrapStyleWord(true);
		tf.setLineWrap(true);
		tf.setFont(labelFont);
		return tf;
	}

	/**
	 * Text fields get a reset button and start disabled and read-only; createCheckBox later
	 * unlocks them.
	 */
	private UMJTextField createTextField(JCheckBox cb) {
		UMJTextField tf = new UMJTextField();
		tf.setShowResetButton(true);
		tf.setEnabled(false);
		tf.setEditable(false);
		tf.setFont(labelFont);
		return tf;
	}

	/**
	 * Links a new checkbox to any number of components and skips null entries. A click on a linked
	 * component ticks the box and focuses it if it is a text field or area. The item listener
	 * enables the components and makes text fields and areas editable on tick, and reverses both
	 * on untick.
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
							if (tf instanceof JTextField) {
								((JTextField) tf).requestFocus();
							} else if (tf instanceof JTextArea) {
								((JTextArea) tf).requestFocus();
							}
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
							if (tf instanceof JTextField) {
								((JTextField) tf).setEditable(on);
							} else if (tf instanceof JTextArea) {
								((JTextArea) tf).setEditable(on);
							}
						}
					}
				}
			}
		});
		return cb;
	}

	/**
	 * The null check covers the call made while the constructor is still building the panel.
	 */
	private void setRenameEnabled(boolean enable) {
		if (renamePatternField != null) {
			renamePatternField.setVisible(enable);
			applyButton.setVisible(enable);
		}
	}

	/**
	 * Builds the name from the trimmed pattern, the trimmed artist and title, and the extension of
	 * files[0]'s stored path; it writes the name into the file-name field and returns it. It needs
	 * a non-empty selection.
	 */
	private String updateFileNameFromPattern() {
		String pattern = renamePatternField.getText().trim();
		pattern = buildFileName(pattern, artistField.getText().trim(), titleField.getText().trim(),
				this.files[0].getPath2());

		fileNameField.setText(pattern);
		return pattern;
	}

	/**
	 * Replaces only the first {artist} and the first {title}, and quoteReplacement keeps $ and
	 * backslash in names literal. The extension is always appended after a dot: pattern {artist} -
	 * {title}, artist Abba and title Waterloo give Abba - Waterloo.mp3 when the extension found in
	 * path is mp3.
	 */
	public static String buildFileName(String pattern, String artist, String title, String path) {
		pattern = pattern.replaceFirst("\\{artist\\}", Matcher.quoteReplacement(artist));
		pattern = pattern.replaceFirst("\\{title\\}", Matcher.quoteReplacement(title));
		String ext = HC_Persistence.getExtension(path);
		pattern = pattern.concat(".").concat(ext);
		return pattern;
	}

	/**
	 * Builds the previous and next arrow buttons plus OK and Cancel. The segmented client
	 * properties join the two arrows, and OK and Cancel share the last cell, tagged ok and cancel.
	 */
	private JPanel createButtonPanel() {
		previousButton = new UMJButton(
				new ImageIcon(getClass().getResource("/res/pics/icons/icon-arrow-left-black.png")));
		previousButton.putClientProperty("JButton.buttonType", "segmented");
		previousButton.putClientProperty("JButton.segmentPosition", "first");
		previousButton.setOpaque(false);
		previousButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				navigate(false);
			}
		});
		nextButton = new UMJButton(new ImageIcon(getClass().getResource("/res/pics/icons/icon-arrow-right-black.png")));
		nextButton.putClientProperty("JButton.buttonType", "segmented");
		nextButton.putClientProperty("JButton.segmentPosition", "last");
		nextButton.setOpaque(false);
		nextButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				navigate(true);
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

		MyUMJButton b_cancel = swingFactory.createUMJButtonNew("general/jbutton[@id='cancel']");
		b_cancel.setOpaque(false);
		b_cancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		JXPanel buttonPanel = createEmptyButtonPanel();

		// On macOS the layout uses small insets and no gap between the two arrows.
		if (HC_OS.isMacOSX()) {
			buttonPanel.setLayout(new MyMigLayout("ins 2", "[]0![]push[]", "[]"));
		} else {
			buttonPanel.setLayout(new MyMigLayout("", "[][]push[]", "[]"));
		}

		buttonPanel.add(previousButton, "w min!");
		buttonPanel.add(nextButton, "w min!");
		buttonPanel.add(okButton, "cell 2 0, tag ok");
		buttonPanel.add(b_cancel, "cell 2 0, tag cancel");

		return buttonPanel;
	}

	/**
	 * Saves the current file first, then moves the archive table selection by one row and reloads
	 * the dialog in single-file mode with the newly selected file.
	 */
	private void navigate(boolean forward) {
		saveChanges();

		FileArchiveTable fat = FileArchivePanel.getInstance().getFileArchiveTable();
		if (forward) {
			fat.selectNextRow();
		} else {
			fat.selectPreviousRow();
		}

		setFiles(new UMFileArchiveFile[] { fat.getSelectedFile() });
		updateForSelection();
	}

	public MyUMJButton getOkButton() {
		return okButton;
	}

	public JDialog asDialog() {
		return this;
	}

	/**
	 * Returns files[0], or null when there is no selection.
	 */
	public UMFileArchiveFile getFirstFile() {
		if (files != null && files.length >= 1) {
			return files[0];
		}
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
	 * Cancel disposes without saving; the unsaved edits stay only in the widgets until the next
	 * show reloads them.
	 */
	@Override
	public void cancel()
	{
		dispose();
	}

	/**
	 * OK saves the current selection and then disposes; the next show reuses the same instance.
	 */
	@Override
	public void ok()
	{
		saveChanges();
		dispose();
	}
}
