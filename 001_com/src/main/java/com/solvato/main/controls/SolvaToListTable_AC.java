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

import javax.swing.ActionMap;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

/**
 * Base for playlist and archive tables. It loads the newly selected track into the preview player
 * and applies the skin colours and table font.
 */
public abstract class SolvaToListTable_AC extends MyUMJTable implements UMTable_IF
{
	public static final String PREVIEW_TRACK_PROPERTY = "previewTrack";
	
	protected UMSkin skin = UMSkin.getInstance();

	/**
	 * noargs ctor
	 */
	protected SolvaToListTable_AC() {
		super();
		installSelectionListener();
	}
	
	public SolvaToListTable_AC(TableModel tm) {
		super(tm);
		installSelectionListener();
	}

	
	/**
	 * install a listener for changes in the (playlist) table selection state
	 * the listener simply checks whether or not the changed track should be loaded to the
	 * preview player or not
	 * 
	 */
	private void installSelectionListener() {
		getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				
				// Ignores events during an ongoing adjustment, such as a drag, and events with
				// invalid indices.
				if(e.getValueIsAdjusting() ||
						e.getFirstIndex()<0 ||
						e.getLastIndex()<0)
					return;
							
				MyUMJTable table = SolvaToListTable_AC.this;
				int rowViewIndex = table.getSelectedRow();

				UMFileArchiveFile file = null;
				if(table instanceof FileArchiveTable) {
					file = ((FileArchiveTable)table).getSelectedArchiveFile();
				} else if(table instanceof PlayListTable_AC) {
					file = ((PlayListTable_AC)table).getSelectedPlayListFile();
				}
				
				// The row is remembered even without a file, so that the next selection compares
				// against it.
				if(file == null) {
					lastRowIndex = rowViewIndex;
					return;
				}
				
				if(SystemPreferences.getInstance().getPreviewPlayerLoadTrackOnChange()
						&& PreviewPlayer.getInstance().isActive()) {
					if(PreviewPlayer.getInstance().isAttachedTo(SolvaToListTable_AC.this)) {
						// only load when the selected row actually changed
						if(lastRowIndex != rowViewIndex) {
							PreviewPlayer.getInstance().loadTrack(file, (SolvaToListTable_AC)table, rowViewIndex);
						}
					}
				}
				lastRowIndex = rowViewIndex;
				

			}
		});
	}


	/**
	 * Starts at -1 so that the first selection always counts as a change.
	 */
	private int lastRowIndex = -1;
	
	
	/**
	 * Opens the tag editor for getFiles(). A null result does nothing, and so does a table that is
	 * neither an archive nor a playlist table.
	 */
	public void refresh() {
		UMFileArchiveFile[] files = getFiles();
		
		if(files == null)
			return;
		
		MyUMJTable table = this;
		int rowViewIndex = table.getSelectedRow();

		UMFileArchiveFile file = null;
		if(table instanceof FileArchiveTable) {
			openTagEditor(files, (TableType.FILEARCHIVE_TABLE));
		} else if(table instanceof PlayListTable_AC) {
			int playlisID = ((PlayListTable_AC)table).getPlayList().getPlayListId();
			// Playlist ids 1 to 7 map to their table types. Any other id falls back to
			// FILEARCHIVE_TABLE.
			switch (playlisID) {
			case 1:
				openTagEditor(files, TableType.PLAYLIST_TABLE_SOUNDPLAYER_1);
				break;
			case 2:
				openTagEditor(files, TableType.PLAYLIST_TABLE_SOUNDPLAYER_2);
				break;
			case 3:
				openTagEditor(files, TableType.PLAYLIST_TABLE_WAITLIST);
				break;
			case 4:
				openTagEditor(files, TableType.PLAYLIST_TABLE_WISHLIST);
				break;	
			case 5:
				openTagEditor(files, TableType.PLAYLIST_TABLE_BLACKLIST);
				break;
			case 6:
				openTagEditor(files, TableType.PLAYLIST_TABLE_SOUNDPLAYER_3);
				break;
			case 7:
				openTagEditor(files, TableType.PLAYLIST_TABLE_SOUNDPLAYER_4);
				break;
			default:
				openTagEditor(files, TableType.FILEARCHIVE_TABLE);
			}
		}
		
	}
	
	/**
	 * open tageditor dialog with specified files and table type as parameter
	 * @param files
	 * @param tableType
	 */
	private void openTagEditor(UMFileArchiveFile[] files, TableType tableType) {
		EditID3Tag_DL dl = EditID3Tag_DL.create(files,tableType);
		// The editor is centred on the main window.
		dl.getDialog().setLocationRelativeTo(SolvaTo_GUI.getInstance());
		dl.setVisible(true);	
	}
	
	
	/**
	 * returns the UMFileArchiveFile object of the current selection
	 */
	abstract public UMFileArchiveFile getSelectedArchiveFile();

	/* (non-Javadoc)
	 * @see com.solvato.widgets.dualsoundplayer.soundplayer.UMTable_IF#getFiles()
	 */
	abstract public UMFileArchiveFile[] getFiles();

	/**
	 * retrieve a reference to the table's ActionMap, equivalent to getActionMap().
	 */
	public ActionMap getKeyActionMap() {
		return getActionMap();
	}
	
	/**
	 * reloads the table content
	 */
	abstract public void reloadContent();
	
	/**
	 * overwrites the updateUI() method of JComponent, to apply the colour scheme of
	 * the newly selected skin
	 */
    public void updateUI() {
    	
    	super.updateUI();
    	
    	// JTable's constructor calls updateUI() before this class's field initializers run. At
    	// that point skin is still null and the colours are skipped.
    	if(skin != null) applySkinColors();
    }

    /**
     * apply the tables font as specified in the preferences.
     */
	protected void applyTableFont() {
		setFont(SystemPreferences.getInstance().gui_getTableFont());
		repaint();
	}
    
    /**
     * applies the colour scheme of the current skin to the table
     * (only when the native look and feel is used) and the table font
     */
    protected void applySkinColors() {
    	
    	// Colours are set only with the native look and feel. The font is applied in every case.
    	if(UMSkin.getInstance().useNativeLookAndFeel()) {
    		
    		if(UMUIManager.isMac()) {
    			putClientProperty("useDTCRColorMemoryHack", Boolean.FALSE);
    		}
    		
    		setForeground(UMUIManager.TABLE_FOREGROUND);
    		setBackground(UMUIManager.TABLE_BACKGROUND);
    		setBackground2(UMUIManager.TABLE_BACKGROUND2);
    		setSelectionForeground(UMUIManager.TABLE_SELECTION_FOREGROUND);		
    		setSelectionBackground(UMUIManager.TABLE_SELECTION_BACKGROUND);
    		
			setGridColor(UMUIManager.TABLE_GRID_COLOR);
			
			setMAC_UNFOCUSED_SELECTED_CELL_BACKGROUND_COLOR(UMUIManager.TABLE_UNFOCUSED_SELECTED_CELL_BACKGROUND);
    	}
    	applyTableFont();
    }

	
}
