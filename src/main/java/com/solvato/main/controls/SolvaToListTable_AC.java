package com.solvato.main.controls;

import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyUMJTable;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.soundplayer.TableType;
import com.solvato.widgets.dualsoundplayer.soundplayer.UMTable_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.EditID3Tag_DL;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Abstrakte Supperklasse die es erlaubt DJ Tabellen der Software ortenabhängig
 * anzupassen mögen diese Tabellen nun als Listentabellen wie die FileArchiveTable
 * oder Playlisttabellen dargestellt werden oder als ITunesMusicTables gehandelt werden.
 * Übergreifende Funktionen der Softwaretabellen werden also in dieser Klasse als abstrakte
 * Methoden angegeben.
 */
public abstract class SolvaToListTable_AC extends MyUMJTable implements UMTable_IF {

	protected UMSkin umSkin = UMSkin.getInstance();

	public SolvaToListTable_AC() {
		getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			private SolvaToListTable_AC listTable;

			{
				listTable = SolvaToListTable_AC.this;
			}

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Ignores intermediate events while a selection is still being dragged or
				// adjusted.
				if (!e.getValueIsAdjusting() && e.getFirstIndex() >= 0 && e.getLastIndex() >= 0) {
					int rowViewIndex = listTable.getSelectedRow();
					// prüfe ob das Lied tatsächlich gewechselt wurde im vgl. zur letzten ListIndexZeile
					UMFileArchiveFile file = null;
					// Only file archive and playlist tables supply a file. For any other subclass
					// the file stays null and no preview is queued.
					if (listTable instanceof FileArchiveTable) {
						file = ((FileArchiveTable) listTable).getCurrentFile();
					} else {
						if (listTable instanceof PlayListTable_AC) {
							file = ((PlayListTable_AC) listTable).getSelectedFile2();
						}
					}
					if (file != null) {
						//wenn das preview Lied gewechselt werden soll auswählt durch den benutzer (allerdinsg nur, wenn der player vorher schon gespielt hat)
						if (SystemPreferences.getInstance().getPreviewPlayerLoadTrackOnChange()) {
							if (PreviewPlayer.getInstance().player.isPlaying())
								if (PreviewPlayer.getInstance().currentPreviewPlayerTable != null && listTable != null ? PreviewPlayer.getInstance().currentPreviewPlayerTable.equals(listTable) : false)
									if (listTable.lastRowViewIndex != rowViewIndex) {
										PreviewPlayer.getInstance().queuePreviewEvent(file, listTable, rowViewIndex);
									}
						}
					}
					// Updated on every final event, even when no file was found, so the next
					// comparison uses the latest row. It is -1 when nothing is selected.
					listTable.lastRowViewIndex = rowViewIndex;
				}
			}
		});
	}

	@Override
	public void editID3TagsOfSelectedSoundFiles() {
		final UMFileArchiveFile[] selectedFiles = this.getSelectedFiles(); // MyUMJTable
		if (selectedFiles != null) {
			TableType tableType = null;
			SolvaToListTable_AC table = this;
			if (table instanceof FileArchiveTable) {
				tableType = TableType.FILEARCHIVE_TABLE;
			} else if (table instanceof PlayListTable_AC) {
				// Player numbers outside 1 to 7 keep this file archive default.
				TableType ttype = TableType.FILEARCHIVE_TABLE;
				// Player-Nummer der Playlist auf den TableType abbilden
				PlayListTable_AC pt = (PlayListTable_AC) table;
				int soundPlayerNo = pt.getPlayListId();
				switch (soundPlayerNo) {
					case 1:
						ttype = TableType.PLAYLIST_TABLE_SOUNDPLAYER_1;
						break;
					case 2:
						ttype = TableType.PLAYLIST_TABLE_SOUNDPLAYER_2;
						break;
					case 3:
						ttype = TableType.PLAYLIST_TABLE_WAITLIST;
						break;
					case 4:
						ttype = TableType.PLAYLIST_TABLE_WISHLIST;
						break;
					case 5:
						ttype = TableType.PLAYLIST_TABLE_BLACKLIST;
						break;
					case 6:
						ttype = TableType.PLAYLIST_TABLE_SOUNDPLAYER_3;
						break;
					case 7:
						ttype = TableType.PLAYLIST_TABLE_SOUNDPLAYER_4;
						break;
				}
				tableType = ttype;
			} else {
				// Other table types open no tag editor.
				return;
			}
			EditID3Tag_DL dialog = EditID3Tag_DL.show(selectedFiles, tableType);
			dialog.setLocationRelativeTo(SolvaTo_GUI.getInstance());
			dialog.setVisible(true);
		}
	}

	public abstract UMFileArchiveFile getCurrentFile();

	@Override
	public abstract UMFileArchiveFile[] getSelectedFiles();

	public abstract void reloadData();

	@Override
	public void updateUI() {
		super.updateUI();
		// umSkin ist beim Aufruf aus dem Super-Konstruktor noch nicht initialisiert
		if (umSkin != null)
			applySkinColors();
	}

	/**
	 * Setzt den Tabellen-Font aus den SystemPreferences
	 */
	protected final void applyTableFont() {
		setFont(SystemPreferences.getInstance().gui_getTableFont());
		repaint();
	}

	/**
	 * -1 until the first final selection event.
	 */
	int lastRowViewIndex = -1;

	/**
	 * Setzt die Skin-Farben, wenn das native Look and Feel verwendet wird
	 */
	public void applySkinColors() {
		// Colors are applied only with the native look and feel. The font below is set in every
		// case.
		if (UMSkin.getInstance().useNativeLookAndFeel()) {
			if (UMUIManager.isCustomLook()) {
				putClientProperty("useDTCRColorMemoryHack", false); // groß/klein beachten...
			}
			this.setForeground(UMUIManager.LCd_FOREGROUND);
			this.setBackground(UMUIManager.LCd_BACKGROUND_1);
			this.setBackground2(UMUIManager.LCd_BACKGROUND_2);

			this.setSelectionForeground(UMUIManager.FOCUS_SELECTION_FOREGROUND);
			this.setSelectionBackground(UMUIManager.FOCUS_SELECTION_BACKGROUND);

			this.setGridColor(UMUIManager.LCd_TABLE_GRID_COLOR);
			this.setMAC_UNFOCUSED_SELECTED_CELL_BACKGROUND_COLOR(UMUIManager.SELECTION_BACKGROUND);
		}
		applyTableFont();

	}
}
