/*
 * Shows the wish list, the play list with player ID 4, as a sortable Swing table over a
 * PlayListTable_TM_New model wrapping a PlayList_new. The constructor sets renderers, editors,
 * header alignment, popup menu, mouse and key handling and the preference listener, finding
 * columns by model index. Add and insert methods drop files whose ID is already listed before
 * calling the model, and removals go through wishList followed by fireTableDataChanged. Loading
 * sends the first selected file to a sound player, and a post task then puts the whole selection
 * into that player's play list or the wait list. Deleting from disk runs in a SwingWorker shown by
 * a waiting dialog, asking the user file by file.
 */
package com.solvato.widgets.filearchive.wishlist;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.SwingProperties;
import com.solvato.id3.MeterEnum;
import com.solvato.main.controls.GeneralWaitingForTaskDialog;
import com.solvato.main.controls.UMDefaultTableCellHeaderRenderer;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.common.Task_BPMCalculator;
import com.solvato.widgets.common.Task_ReplayGainCalculator;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PLTDefaultHighlighter;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayList;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListPanel_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_ML;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_TCR;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_TM_New;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayList_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayList_new;
import com.solvato.widgets.filearchive.MediaType_TCR;
import com.solvato.widgets.filearchive.TableRatingPanel_TCE;
import com.solvato.widgets.filearchive.TableRatingPanel_TCR;
import com.solvato.widgets.filearchive.TrackComparator;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer_TCR;

import java.awt.Component;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultRowSorter;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.table.TableColumnExt;

import com.bley.nativeX.Native_HC;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;

/**
 * Table for the wish list; it observes PlayList changes, listens to system preferences and
 * implements the play list table contract, often returning fixed values or doing nothing.
 */
public class WishListTable extends PlayListTable_AC implements Observer, PreferenceChangeListener, TableModelListener  {

	protected Logger logger;
	protected SwingFactory_HC sf;
	protected DualSoundPlayer dualSoundPlayer;
	/**
	 * Holds the wish list entries; changes made through it are followed by fireTableDataChanged so
	 * the view reloads.
	 */
	protected PlayList_new wishList;
	
	
	protected JTableHeader header;
	
	/**
	 * Model built over wishList in the constructor; the other methods reach it by casting
	 * getModel().
	 */
	protected PlayListTable_TM_New model;
	
	protected PlayListTable_ML ml;
	
	protected boolean rowAlreadySelected;
	
	protected boolean mousePressed = false;
	
	protected DragGestureRecognizer dgr;
	
	protected PlayListTable_TCR tcr;
	
	protected WishListPanel wishListPanel;
	
	/**
	 * Rating column, model index 12, or null when the table has no such column; getRatingRenderer
	 * reads its renderer.
	 */
	protected TableColumnExt colRating;
	
	protected PreviewPlayer_TCR previewPlayerTable_tcr;
	
	/** Default highlighter */
	protected PLTDefaultHighlighter pltDefaultHighlighter;
	
	private boolean dndMove = false;


	protected UMSkin umSkin;


	/**
	 * Meter column, model index 18, edited with a drop-down of MeterEnum values.
	 */
	protected TableColumnExt colMeter;


	/**
	 * Creates the wish list table.
	 * @param wishListPanel 
	 * @param dualSoundPlayer 
	 * @param wishList The underlying PlayList
	 */
	public WishListTable(WishListPanel wishListPanel, DualSoundPlayer dualSoundPlayer, PlayList_new wishList) {
		super();
		
		this.wishListPanel = wishListPanel;
		
		this.dualSoundPlayer = dualSoundPlayer;
		this.wishList = wishList;
		
		logger = Logger.getLogger(getClass().getName());
		this.sf = UMSwingFactory_HC.getInstance();
		this.umSkin = UMSkin.getInstance();
		
		this.setName("wishlisttable4");
		
		//-- Create the TableModel
		model = new PlayListTable_TM_New(dualSoundPlayer, wishList, this);
		// Set before any column lookup, since the table builds its columns from the model, and
		// getColumnExtFromModelIndex finds nothing before that.
		this.setModel(model);
		
		//-- set Component properties
		this.setFocusable(true);
		this.setFocusCycleRoot(true);
		
		initRenderers();

		this.setColumnControlVisible(true);
		this.setFillsViewportHeight(true);
		
		//-- Rating column (12) is not sortable
		TableColumnExt colRating = this.getColumnExtFromModelIndex(12);
		// The lookup returns null when no column exists for that model index, so each column
		// set-up below is guarded the same way.
		if(colRating != null)
			colRating.setSortable(false);
	
		
		//--- COLUMN RATING ---------------------
		//-- Set cell renderer for column rating
		this.colRating = this.getColumnExtFromModelIndex(12);
		if(this.colRating != null) {
			// Renderer and editor come as a pair so the rating panel can be both drawn and changed
			// inside the cell.
			this.colRating.setCellRenderer(new TableRatingPanel_TCR());
			this.colRating.setCellEditor(new TableRatingPanel_TCE());
		}
		
		//-- Set drop down editor on cell meter 
		TableColumnExt colMeter = this.getColumnExtFromModelIndex(18);
		this.colMeter = colMeter;
		if(this.colMeter != null) {
			// The combo box holds every MeterEnum value, so a meter cell can only be set to one of
			// them.
			UMJComboBox meterComboBox = new UMJComboBox(MeterEnum.values());
			this.colMeter.setCellEditor(new DefaultCellEditor(meterComboBox));
		}
		
		//--- COLUMN PREVIEW ---------------------
		previewPlayerTable_tcr = new PreviewPlayer_TCR(this);
		// Column 2 draws the preview player control and gets the table passed in.
		TableColumnExt colPreview = this.getColumnExtFromModelIndex(2);
		if(colPreview != null)
			colPreview.setCellRenderer(previewPlayerTable_tcr);
		
		//--- COLUMN MEDIA TYPE ---------------------
		MediaType_TCR mediaTypeRenderer = new MediaType_TCR();
		TableColumnExt colFileType = this.getColumnExtFromModelIndex(17);
		if(colFileType != null)
			colFileType.setCellRenderer(mediaTypeRenderer);
		
		
		//-- Selection mode
		this.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		initColumnWidths();
	
		// Set header for this table
		this.header = getTableHeader();
		// Because columns can be dragged to new places, the header renderer below looks up
		// alignment by model index and not by view position.
		header.setReorderingAllowed(true);

		// Create custom header renderer
		UMDefaultTableCellHeaderRenderer headerRenderer = new UMDefaultTableCellHeaderRenderer(){
			// Converting to the model index keeps alignment with the data column: a column with
			// model index 5 dragged to view position 0 still aligns right, model indices 3, 4, 8,
			// 10 and 13 align left, and every other column is centred.
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				// Default header renderer
				JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

				// Real column index in the data model
				int cIndex = table.convertColumnIndexToModel(column);

				// Align everything
				if(cIndex==3 || cIndex==4 || cIndex==10 || cIndex==8 || cIndex==13)
					label.setHorizontalAlignment(SwingConstants.LEFT);			
				else if(cIndex==5)
					label.setHorizontalAlignment(SwingConstants.RIGHT);
				else
					label.setHorizontalAlignment(SwingConstants.CENTER);

				return label;
			}
		};
		
		// Becomes the default renderer for every header cell of this table.
		header.setDefaultRenderer(headerRenderer);
		
		//--- Create ContextMenu (Popup menu)
		this.setComponentPopupMenu(WishListMenu.getInstance(this));
		

		//-- Mouse listener for this table
		ml = new PlayListTable_ML(this);
		// PlayListTable_ML gets the table so mouse actions can reach its selection and loading
		// methods.
		this.addMouseListener(ml);
		
		// preferenceChange below passes these events on to the superclass.
		SystemPreferences.getInstance().addPreferencesChangeListener(this);
		
		//-- Listen to model changes
		model.addTableModelListener(new WishListTableModelListener(this));

		//-- Add Transferhandler
		super.installTransferHandler();
		
		// Add drag gesture recognizer for drag and drop
		installDragGestureRecognizer();
		
		
		// Bindings go into the superclass key map, which the action map entry below must match by
		// the name "removeTrack".
		InputMap inputMap = super.getKeyInputMap();
		
		//-- Track removal -------------------
		
		//-- register the action itself, needed for actionMap.get(keyName)
		AbstractAction removeAction = new AbstractAction("removeTrack") {
			@Override
			public void actionPerformed(ActionEvent ae) {
					// Passing false takes the selected rows out of the wish list only; the files
					// stay on disk, unlike deleteSelectedFiles.
					removeSelectedFiles(false);
			}
		};
		
		// Without this entry the key strokes below would point to a name with no action.
		this.getActionMap().put("removeTrack", removeAction);
		
		// delete key
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "removeTrack");
		// mac: backspace
		if(HC_OS.isMacOSX())
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "removeTrack");
		
		
		//--- Register various handlers for column visibility, layout, sort, etc.
		SwingProperties.getInstance().addJTable(this, SystemPreferences.getInstance().getDefaultWishListTableHiddenColumns());
		// Sorting is enabled after the columns are set up.
		setSortable(true);
		
		this.updateUI();
		
		// Runs after updateUI so the table set-up works on the refreshed look.
		initTable(false);
	}

	
	/**
	 * Sets the cell renderers and the row highlighter
	 */
	@Override
	public final void initRenderers() {
			// One renderer instance serves the Object, Integer, Long and Double columns, so cell
			// look is kept in one place.
			tcr = new PlayListTable_TCR(this) {};
		
	    setDefaultRenderer(Object.class, tcr);
	    setDefaultRenderer(Integer.class, tcr);
	    setDefaultRenderer(Long.class, tcr);
	    setDefaultRenderer(Double.class, tcr);

		// Only this highlighter is set; setHighlighters replaces any that were there.
		this.pltDefaultHighlighter = new PLTDefaultHighlighter(this);
		this.setHighlighters(new Highlighter[] {pltDefaultHighlighter});
		
		// Runs after the local renderers are set.
		super.initRenderers();

	}	
	
	
	@Override
	public final int getFileStatus(PlayListFile faf){
		// Gives 0 for any file.
		return 0;
	}


	@Override
	public final PlayListFile[] getSelectedPlayListFiles(){
        PlayListFile pf;
        
        // Selected rows are view indices; each is turned into a model row because sorting can make
        // the two differ.
        int[] selectedRows = this.getSelectedRows();
        // The array has one slot per selected row, filled in selection order.
        PlayListFile[] selectedFiles = new PlayListFile[selectedRows.length];
		int i=0;
		for(int viewRow : selectedRows){
			pf=getFileAtModelRow(this.convertRowIndexToModel(viewRow));
            selectedFiles[i]=pf;
            
            i++;
        }

        return selectedFiles;
	}	

	
	@Override
	public final int getPlayerID() {
		// Same ID that toPlayListFile writes into every file added here.
		return 4;
	}
	

	@Override
	public final void loadSelectedFile(boolean automaticPlay){
		//-- Loads the selected files into a player
		
		SoundPlayerPanel soundPlayerPanel = dualSoundPlayer.getSoundPlayerPanelFor(getSelectedPlayListFile());
		
		// When no player panel is found for the selected file, nothing is loaded.
		if(soundPlayerPanel!=null){
			
			// Passes true, so the load counts as automatic.
			loadFileIntoPlayer(soundPlayerPanel.player.getPlayerID(), true);
		}
	}
	
	@Override
	public final PlayListFile getSelectedPlayListFile(){
		PlayListFile pf;
		
		int viewRow = getSelectedRow();
		// With no selection the row stays -1, and getFileAtModelRow turns that into null.
		int modelRow = viewRow < 0 ? -1 : this.convertRowIndexToModel(viewRow);
		

		pf=getFileAtModelRow(modelRow);

		return pf;
		
	}	

	
	@Override
	public final PlayListFile getFileAtModelRow(int modelRow){
		PlayListFile pf=null;
		// Negative rows give null instead of reaching the model.
		if(modelRow>=0) 
			pf = ((PlayListTable_TM_New)getModel()).getFileAt(modelRow);
		return pf;
	}	
	
	/**
	 * @param playerID 
	 * @param automatic */
	public final void loadFileIntoPlayer(int playerID, boolean automatic){
		// The target panel is found by player ID through the multi player manager.
		SoundPlayerPanel soundPlayerPanel = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
		
		  final List<PlayListFile> plffiles = getSelectedFilesList();			
		  PlayListFile firstFile = null;
		  
		  // Keeps only the first selected file, which is the one loaded into the player; it stays
		  // null when nothing is selected.
		  int index = 0;
		  for(PlayListFile plf: plffiles){
			  if(index==0)
				  firstFile = plf;
			  
			  index++;
		  }
		  
		  // Final copies let the anonymous post task below read these values.
		  final PlayListFile firstFileCopy = firstFile;
			
		  //-- get row of the file loaded in the sound player
		  final int[] rowIndex = {-1};

		  // A one-element array so the post task can change the row. It starts at the row of the
		  // file now loaded in the target player, read from the wait list table in wait list mode
		  // and otherwise from that player's play list table.
		  if(SystemPreferences.getInstance().isWaitlistMode()){
		      
  			rowIndex[0] = (WidgetManager.getInstance().waitListWidget.waitListPanel.waitListTable).getModelRowOf(soundPlayerPanel.loadedSoundFile);
		  }else{
		  	rowIndex[0] = (soundPlayerPanel.playListPanel.playListTable).getModelRowOf(soundPlayerPanel.loadedSoundFile);
		  }
			
		final SoundPlayerPanel sp = soundPlayerPanel;
		final List<PlayListFile> plffilescopy = plffiles;
		
		
	    // Given to the player as a post task, so it runs after the load. The preference is read
	    // again at that point, so the branch follows the mode at run time.
	    Runnable postTask1 = new Runnable() {

			@Override
			public void run() {

		  		//-- WAITLIST MODE ?
				if(SystemPreferences.getInstance().isWaitlistMode()){

					//-- now increase the startRow
					if(firstFileCopy!=null && !firstFileCopy.equals(sp.loadedSoundFile)){ //only if another file is loaded
						// The row is moved on only when the panel's loaded file is not the first
						// selected file at run time; here the second argument, wrap, is true.
						rowIndex[0] =  WidgetManager.getInstance().waitListWidget.waitListPanel.waitListTable.getNextRow(rowIndex[0], true, false);
					}
										
					//-- insert the copied list into the target list
					WidgetManager.getInstance().waitListWidget.waitListPanel.waitListTable.insertFilesAt(plffilescopy, rowIndex[0]);
					// The wait list is refreshed here, while the play list branch below makes no
					// such call.
					WidgetManager.getInstance().waitListWidget.waitListPanel.waitListTable.fireTableDataChanged();

		  		}else{
			        // PlayList Mode ------------------------------------------------------------------------------
			        			 
		        	//-- now increase the startRow
					if(firstFileCopy!=null && !firstFileCopy.equals(sp.loadedSoundFile)){ //only if another file is loaded
						
						// Same step for the player's own play list, but with wrap false.
						rowIndex[0] = sp.playListPanel.playListTable.getNextRow(rowIndex[0], false, false);
						
					}
	
					sp.playListPanel.playListTable.insertFilesAt(plffilescopy, rowIndex[0]);
				}
			}
	    	  
	    };
	             
		// The automatic flag is passed as the manual argument of the load.
		loadFileWithTasks(soundPlayerPanel, firstFile, automatic, postTask1);
		
	}
	
	
	@Override
	public final List<PlayListFile> getSelectedFilesList(){
		PlayListFile pf;
		
		int[] selectedRows = getSelectedRows();
		// Sized to the selection; entries come in selection order, after view to model conversion.
		List<PlayListFile> selectedFiles = new ArrayList<PlayListFile>(selectedRows.length);
		for(int viewRow : selectedRows){
			pf=getFileAtModelRow(convertRowIndexToModel(viewRow));
				selectedFiles.add(pf);
		}

		return selectedFiles;
	}

    
    /**
     * Starts the player's load worker and, if the preference says so, presses play once it
     * succeeds. Gives null when the player returns no worker.
     */
    private SwingWorker loadFileWithTasks(final SoundPlayerPanel sp, final PlayListFile playListFile,boolean manual,final Runnable... postTasks){
          
        final SwingWorker sw = sp.loadFile(playListFile, manual, postTasks);  

        if(sw == null) return null;
        

        //-- Start playing once the track has been loaded, if the user prefers that
        if(SystemPreferences.getInstance().sp_isStartPlayerOnDoubleClick()) {
            // A second worker waits on the load result with sw.get(), so the waiting happens off
            // the event thread.
            new SwingWorker() {
                
                @Override
                protected Object doInBackground() throws Exception {
                    try {
                        
                        Boolean success = (Boolean) sw.get();
                        // Play is pressed only when the load worker's result is true.
                        if(success){
                            // The button click is sent back to the event thread because Swing
                            // components must be used there.
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    sp.b_play.doClick(0);
                                }
                            });
                        }
                    } catch (InterruptedException ie) {
                        // On interruption or a failed load the cause is logged and play is not
                        // pressed.
                        logger.log(Level.WARNING, "", ie);
                    } catch (ExecutionException ee) {
                        logger.log(Level.WARNING, "", ee);
                    }
                    return null; 
                }
            }.execute();
            
        }
        
        return sw;
    }  
	
 
	@Override
	public void removeSelectedFiles(boolean playerEmptyingMode){
		
		//-- Get selected files
		List<PlayListFile> selectedFiles = getSelectedFilesList();
		// Goes through removeFiles, so the row selection moves to where the first removed file
		// was.
		removeFiles(selectedFiles, playerEmptyingMode);
	}

	@Override
	public void deleteSelectedFiles(){
		
		//-- Run deletion asynchronously in Swingworker
		final SwingWorker sw = new SwingWorker() {
			@Override
			protected Object doInBackground() throws Exception{

				ImageIcon icon = new ImageIcon(getClass().getResource("/res/pics/icon/app_icon_32x32.png"));


				String sTitle = sf.createMessageNew("general/dialogs/delete_file_confirmation/title");
				String sMsg = sf.createMessageNew("general/dialogs/delete_file_confirmation/message");

				String sTitleError = sf.createMessageNew("general/dialogs/delete_file_error/title");
				String sMsgError = sf.createMessageNew("general/dialogs/delete_file_error/message");

				String sOptionDelete = sf.createMessageNew("general/dialogs/delete_file_confirmation/delete");
				String sOptionDeleteAll = sf.createMessageNew("general/dialogs/delete_file_confirmation/delete_all");
				String sOptionCancel = sf.createMessageNew("general/dialogs/delete_file_confirmation/cancel");

				// Fixed English labels are used when a localized text is null or empty.
				if (sOptionDelete == null || sOptionDelete.length() <= 0)
				sOptionDelete = "Delete";
				if (sOptionDeleteAll == null || sOptionDeleteAll.length() <= 0)
				sOptionDeleteAll = "Delete All";
				if (sOptionCancel == null || sOptionCancel.length() <= 0)
				sOptionCancel = "Cancel";

				PlayListFile laf[] = getSelectedPlayListFiles();

				int iDeleteOption = 0;

				String[] options = null;
				// "Delete All" is offered only when more than one file is selected, so the last
				// option is always Cancel.
				if (laf.length > 1)
				options = new String[] { sOptionDelete, sOptionDeleteAll, sOptionCancel };
				else
				options = new String[] { sOptionDelete, sOptionCancel };

				String stringMsg = null;
				for (PlayListFile faf : laf) {

			// The user is asked about each file until "Delete All" is chosen, which sets
			// iDeleteOption to 1 and ends the questions.
			if (iDeleteOption == 0) {
				stringMsg = String.format(sMsg, faf.getPath());

				int iDiaOption = MyUMJOptionPane.showOptionDialog(JFrame.getFrames()[0], stringMsg,	sTitle,
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, icon, options, options[0]);
					// A negative result (dialog closed) or the last index (Cancel) ends the loop;
					// files deleted before stay deleted. With three options Cancel is 2, with two
					// it is 1.
					if (iDiaOption < 0 || iDiaOption >= options.length - 1) {
					break;
					}

					// Index 1 of the three-option dialog is "Delete All"; in the two-option dialog
					// index 1 is Cancel and has already left the loop.
					if (iDiaOption > 0 && options.length > 2){
						iDeleteOption = 1;
					}
				}

				boolean bDeleted = false;
				
				// Moves the file to the trash or deletes it for good, as the preference says.
				bDeleted = Native_HC.deleteFileFromHarddisk(faf.getPathFile(false), SystemPreferences.getInstance().isDeleteFilesToTrash());
					
					if (!bDeleted) {
						logger.info("Delete file "+faf.getPath() + " -> ERROR.");
						MyUMJOptionPane.showMessageDialog(JFrame.getFrames()[0], String.format(sMsgError, faf.getPath()),
								sTitleError, JOptionPane.ERROR_MESSAGE,	icon);

						// After a failed deletion the error dialog is shown and the loop goes on
						// with the next file.
						continue;
					}else{
						
						logger.info("Delete file "+faf.getPath() + " -> OK.");
						
						// The play list ID is read before the file is removed; ID 1 refreshes the
						// second player's play list and any other value the first.
						int widgetIndex = wishList.playListId;
						
						wishList.removeFile(faf);
						
						//-- Update the player's play list
						PlayListPanel widget;
						if(widgetIndex==1){
							
							widget = dualSoundPlayer.soundPlayerPanel2.playListPanel;
							widget.playList.refreshFile(faf);
	                        
						}else{
							
							widget = dualSoundPlayer.soundPlayerPanel1.playListPanel;
							widget.playList.refreshFile(faf);
	                        
						}
						
						
						FileArchive.getInstance().containsFile(faf);
						
					}
				}

				// The archive content is refreshed once after all files, not per file.
				FileArchive.getInstance().content.refresh();
				return Boolean.TRUE;
			}

			@Override
			protected void done(){
				// done runs on the event thread, so the table and the archive panel are refreshed
				// there once the worker ends.
				fireTableDataChanged();
				
				FileArchivePanel.getInstance().refreshView(false, false, new Runnable[0]);
			}
		};

		// Title and message of the waiting dialog shown while the worker runs.
		String swTitle = sf.createMessageNew("general/dialogs/jdialog[@id='task_deleting_file_from_harddisk']/title");
		String swMsg = sf.createMessageNew("general/dialogs/jdialog[@id='task_deleting_file_from_harddisk']/message");

		GeneralWaitingForTaskDialog wftDialog = new GeneralWaitingForTaskDialog(sw, swTitle, swMsg);
		wftDialog.startTask();
	}
	
	/**
	 * @return the model position of the file */
	@Override
	public final int getModelRowOf(PlayListFile pf){
		// Asks the model for the file's row; this is a model row, not a view row.
		return ((PlayListTable_TM_New)getModel()).getRowOf(pf);
	}
	
	
	@Override
	public final PlayListTable_TCR getPlayListCellRenderer(){
		return tcr;
	}
	
	
	public final WishListPanel getWishListPanel(){
		return wishListPanel;
	}
	

	@Override
	public final void setMousePressed(boolean pressed){
		mousePressed = false;
	}
	

	@Override
	public void update(Observable o, Object arg){
		
		// Only PlayList observables cause a refresh; other notifications are ignored.
		if(o instanceof PlayList){
			
			logger.finer("PlayList has changed! Update view.");
			refreshTable(false);
			
		}
	}

		
	@Override
	public void preferenceChange(PreferenceChangeEvent evt){
		// Keeps the superclass handling of preference changes.
		super.preferenceChange(evt);	
	}
	
	
	@Override
	public void fileHasChanged(UMFileArchiveFile file){
		((PlayListTable_TM_New)getModel()).updateFile(file);
	}

	
	@Override
	public int getRowFromFile(UMFileArchiveFile file){
		// Gives 0 for any file.
		return 0;
	}

	
	@Override
	public void removeAllFiles(boolean playerEmptyingMode){
		//-- Get all files
		List<PlayListFile> allFiles = getAllFilesAsList2();
		// Every file goes through removeFiles, just as a removal of the selection would.
		removeFiles(allFiles, playerEmptyingMode);
	}


	@Override
	public final void appendFile(UMFileArchiveFile fileArchiveFile){

		//-- Ensure that we only have PlayListFiles in the WishList
		PlayListFile playListFile = toPlayListFile(fileArchiveFile);
		// Unlike addFileIfAbsent, no ID check is made here. The position is the current count, so
		// with five files the new one gets positionTable 5, the zero-based index just past the
		// end.
		PlayListFile pf = playListFile;
		//-- Add file at the end of the PlayList
		int position = wishList.getFileCount();
		playListFile.positionTable = position;
		wishList.addFile(pf);
		
	}

	
	/**
	 * @param fileArchiveFile
	 * @return
	 */
	private PlayListFile toPlayListFile(UMFileArchiveFile fileArchiveFile)
	{
		// The archive file is converted, then stamped with the wish list player ID 4.
		PlayListFile playListFile = PlayListFile.fromArchiveFile(fileArchiveFile);
		PlayListFile pf = playListFile;
		
		playListFile.playerID = 4; //WishList player ID
		return pf;
	}
	

	@Override
	public final void insertFileAt(PlayListFile pf, int pos){
		//-- Only add file if it is not already in the PlayList
		if(!containsFile(pf))
			((PlayListTable_TM_New)getModel()).insertFile(pf, pos);
	}

	
	/**
	 * Check if WishList contains the UMFileArchiveFile (by ID)
	 * @param plf
	 * @return
	 */
	private boolean containsFile(UMFileArchiveFile plf)
	{
		boolean contains = false;
		
		// Linear scan comparing IDs with equals, so each call costs one pass over the model's
		// files.
		for(UMFileArchiveFile file: getPlayListTableModel().getFiles())
		{
			if(file.getId().equals(plf.getId()))
			{
				contains = true;
				break;
			}
		}
		return contains;
	}

	
	@Override
	public final List<PlayListFile> getFilesFrom(int pos){
		// Gives null for any position.
		return null;
	}
	

	@Override
	public final void addFileIfAbsent(UMFileArchiveFile fileArchiveFile){

		//-- Only add file if it is not already in the PlayList
		PlayListFile pfile = toPlayListFile(fileArchiveFile);
		// Converted first, then checked by ID, so the check sees the same ID as the archive file.
		if(!containsFile(pfile))
			((PlayListTable_TM_New)getModel()).addFile(pfile);

	}

	
	@Override
	public final void addFiles(List<? extends UMFileArchiveFile> files){

		//-- check for existing
		removeDuplicates(files);
			// removeDuplicates changes the caller's list in place, so the list must allow removal
			// through its iterator; a fixed or unmodifiable list throws
			// UnsupportedOperationException.
			super.addFiles(files);
	}

	
	@Override
	public final void addPlayListFile(PlayListFile pfile){
		if(!containsFile(pfile))
			((PlayListTable_TM_New)getModel()).addFile(pfile);
	}

	
	@Override
	public final void insertFilesAt(List<PlayListFile> laf, int pos){
		// Same in-place filter as addFiles; loadFileIntoPlayer passes its selection list into this
		// method on other tables.
		removeDuplicates(laf);
		((PlayListTable_TM_New)getModel()).insertFiles(laf, pos);
	}
	
	/**
	 * Checks existing tracks and removes them from given list
	 * @param laf
	 */
	private void removeDuplicates(List<? extends UMFileArchiveFile> laf)
	{
		// Files are checked only against the table's present contents, so two entries with the
		// same ID in the given list both stay if the table lacks that ID.
		Iterator<? extends UMFileArchiveFile> iter = laf.iterator();
		while(iter.hasNext())
		{
			UMFileArchiveFile file = iter.next();
			if(containsFile(file))
				iter.remove();
		}
	}

	
	/**
	 * Calculation of replay gain for the selected files
	 */
	@Override
	public final void calculateReplayGain(){
		List<UMFileArchiveFile> lF = getSelectedArchiveFiles();
		
		// Runs for the selection as it is, even when nothing is selected.
		Task_ReplayGainCalculator rg = new Task_ReplayGainCalculator(lF);
		rg.execute();
	}
	
	
	@Override
	public final List<UMFileArchiveFile> getSelectedArchiveFiles(){
		UMFileArchiveFile pf;
		
		int[] selectedRows = this.getSelectedRows();
		List<UMFileArchiveFile> selectedFiles = new ArrayList<UMFileArchiveFile>(selectedRows.length);
		for(int viewRow : selectedRows){
			pf = getFileAtModelRow(this.convertRowIndexToModel(viewRow));
			selectedFiles.add(pf);
		}

		return selectedFiles;
	}



	/** Calculation for BPM of the selected files */
	@Override
	public final void calculateBPM(){
		List<UMFileArchiveFile> lF;
		// BPM calculation starts only when at least one row is selected.
		if((lF = getSelectedArchiveFiles()).size()>0){

			Task_BPMCalculator bpm = new Task_BPMCalculator(lF);
			bpm.execute();
		}

		
	}
	
	@Override
	public final void focusTable(){
		requestFocus();
	}
	
	
	@Override
	public final void clearList(){
		((PlayListTable_TM_New)getModel()).getPlayList().removeAll();
		// The play list is emptied through the model, then the table reloads.
		fireTableDataChanged();
	}
	
	@Override
	public final PlayListFile getFileAtViewRow(int i){
		PlayListFile pf=null;
		// The index is a view row; values outside 0 to row count minus one give null.
		if(i >= 0 && i < getRowCount()){
			int modelIndex = this.convertRowIndexToModel(i);
			
			pf = ((PlayListTable_TM_New)getModel()).getFileAt(modelIndex);
		}
        
        return pf; 
	}
	
	@Override
	public final int refreshPanelView(){
		return 0;
	}
	
	@Override
	public final PlayListFile getNextPlayableFile(boolean wrap, boolean stopAtEnd){
		PlayListFile pf=null;

		// The search starts from row 0, not from the selected or playing row.
		int nextRow = getNextRow(0, wrap, stopAtEnd);
		pf = getFileAtModelRow(nextRow);

		while(pf!=null && !pf.exists2()){
			// repeat until an existing file is found
			pf=getFileAtModelRow(nextRow++);
		}
		return pf;
	}
	
	@Override
	public final PlayList_IF getPlayList(){
		return wishList;
	}

	@Override
	public final PlayListFile getPreviousFile(boolean wrap){
		PlayListFile pf;
		// Like the next-file lookup, starts from row 0.
		pf=getFileAtModelRow(getPreviousRow(0, wrap));
		return pf;
	}

	@Override
	public final SoundPlayerPanel getSoundPlayerPanel() {
		// Gives null every time.
		return null;
	}
	
	
	@Override
	public void setRowSorter(RowSorter<? extends TableModel> rowSorter){

		// Default sorting on columns 3, 4 and 10 for the play list model
		if (getModel() instanceof PlayListTable_TM_New){

			// For the play list model the sorter is cast to DefaultRowSorter; any other sorter
			// type throws ClassCastException.
			DefaultRowSorter trs = (DefaultRowSorter) rowSorter;

			if (trs != null){
				// Column 11 is sorted with TrackComparator instead of the default comparison.
				trs.setComparator(11, new TrackComparator());

				List<RowSorter.SortKey> trsKeys = new ArrayList<RowSorter.SortKey>();
				trsKeys.add(new RowSorter.SortKey(3,SortOrder.ASCENDING));
				trsKeys.add(new RowSorter.SortKey(4,SortOrder.ASCENDING));
				trsKeys.add(new RowSorter.SortKey(10,SortOrder.ASCENDING));
				// These keys replace any sort keys the sorter had before.
				trs.setSortKeys(trsKeys);
			}
			
			// A null sorter passes the null check and is handed on, which turns sorting off.
			super.setRowSorter(trs);
			
		}else
			super.setRowSorter(rowSorter);

		// rowSorter may be null to disable sorting	

	}
	

	@Override
	public final TableRatingPanel_TCR getRatingRenderer(){
		// Relies on the constructor having found column 12 and given it a TableRatingPanel_TCR.
		return (TableRatingPanel_TCR) colRating.getCellRenderer();
	}


	@Override
	public final int findRow(PlayListFile pfSelected){
		 // Same lookup as getModelRowOf: a model row.
		 return ((PlayListTable_TM_New)getModel()).getRowOf(pfSelected);
	}


	@Override
	public final void loadIntoPlayer(PlayListFile pfToLoad, final Runnable... postTasks){
	}


	@Override
	public final void loadFile(PlayListFile playListFile, boolean manualLoaded, Runnable... postTasks){
	}


	@Override
	public final SwingWorker createLoadWorker(boolean manualLoaded, SoundPlayerPanel soundPlayerPanel, PlayListFile plf){
		// Gives null every time.
		return null;
	}
	

	@Override
	public final boolean insertIntoPlayList(PlayListFile pfFavoritesFile, int tableRowOfFAF){
		boolean inserted;

	      // Goes straight to wishList without the ID check used by the other add methods, and
	      // returns its result.
	      inserted = wishList.insertFile(pfFavoritesFile, tableRowOfFAF);
			return inserted;
	}
	

	@Override
	public final void resetView(){
		
	}
	

	@Override
	public final void moveSelectedRowsUp(){
		// Rows are moved from top to bottom; after the refresh each new row is found again with
		// getPreviousRow and selected.
		int selRows[] = getSelectedRows();
		
		for(int r:selRows){
			// No wrap, so the top row is not sent to the end.
			int rowTo = getPreviousRow(r, false);
			wishList.moveFile(r, rowTo);
		}
		
		
		//-- Fire change event to model to update table entries
		fireTableDataChanged();
		for(int r:selRows){
			
			int rowTo = getPreviousRow(r, false);
			selectRow(rowTo);
		}
	}

	
	@Override
	public final void moveSelectedRowsDown(){
		int selRows[] = getSelectedRows();
		
		// Rows are moved from bottom to top so a lower row moves out of the way first: with rows 4
		// and 5 selected, 5 moves before 4.
		for(int i=selRows.length-1;i>=0;i--){
			
			int r = selRows[i];
			// No wrap and stop at end, so the last row stays at the end.
			int rowTo = getNextRow(r, false, true);
			wishList.moveFile(r, rowTo);
		}
		
		//-- Fire change event to model to update table entries
		fireTableDataChanged();
		for(int r:selRows){
			
			int rowTo = getNextRow(r, false, true);
			selectRow(rowTo);
		}
	}


	@Override
	public final PlayListTable_TM_New getPlayListTableModel(){
		return (PlayListTable_TM_New)this.getModel();
	}

	@Override
	public final void removeFile(PlayListFile pf, boolean playerEmptyingMode){
		
		// A file that cannot be removed only logs a warning; the table is refreshed anyway.
		boolean removed = wishList.removeFile(pf);  
		if(!removed) {
			logger.warning("Player "+getPlayerID()+": Couldn't remove File "+pf+" from playlist!");
			
		}
		
		fireTableDataChanged();
		
	}


	/**
	 * Remove the given files from the wish list and select the row where the first one was
	 */
	@Override
	public final boolean removeFiles(List<PlayListFile> files, boolean updateDualSoundPlayer){
		// The first file's view row is noted before removal, since it has no row afterwards; -1
		// means it was not found.
		int viewRow = -1;
		int modelRow;
		if(files.size()>0 && getModelRowOf(files.get(0)) >=0){
			modelRow = getModelRowOf(files.get(0));
			viewRow = convertRowIndexToView(modelRow);
		}
		
		//-- Remove files from the PlayList
		for(PlayListFile pFile: files){
			
			boolean removed = wishList.removeFile(pFile);  
			if(!removed) {
				logger.warning("Player "+playListPanel.soundPlayerPanel.player.getPlayerID()+": Couldn't remove File "+pFile+" from playlist!");
				
			}
		}

		// After the refresh the same view row is selected, so the next file takes the removed
		// file's place.
		getPlayListTableModel().fireTableDataChanged();
        
        if(viewRow!=-1){
        	if (viewRow >= 0) {
        		if (viewRow < getRowCount()) {
        			// With 10 rows, removing rows 8 and 9 leaves 8; view row 8 is then out of
        			// range, so the last row, 7, is selected.
        			selectRow(viewRow);
        		} else {
        			selectLastRow();
        		}
        	}
        	
        }
        
        
        
        // Gives true whatever the individual removals returned.
        return true;
		
	}


	@Override
	public final void scrollToLastRow(){
		//-- Scroll to last row and select it
		int r= this.getRowCount()-1;
		int c=0;
		// The last row is scrolled into view, then the selection is replaced by that single row.
		this.scrollRectToVisible(this.getCellRect(r, c, true)); 
		this.clearSelection();
		this.setRowSelectionInterval(r,r);
	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF event) {
		
	}


	@Override
	public final PlayListPanel_AC getPlayListPanel() {
		// Field held by the superclass.
		return this.playListPanel;
	}


	@Override
	public UMFileArchiveFile getFile(int i) {
		// Treats the index as a model row.
		return getFileAtModelRow(i);
	}


	@Override
	public UMFileArchiveFile[] getSelectedFiles() {
		// The play list file array is returned as an archive file array.
		return getSelectedPlayListFiles();
	}


	@Override
	public final UMFileArchiveFile getSelectedArchiveFile() {
		return getSelectedPlayListFile();
	}


	@Override
	public AbstractTableModel getTableModel() {
		// Same model object as getPlayListTableModel, typed as AbstractTableModel.
		return (PlayListTable_TM_New) getModel();
	}
	
}
