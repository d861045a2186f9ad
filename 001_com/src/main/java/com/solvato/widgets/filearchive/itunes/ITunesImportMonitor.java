/*
 * Shows a dialog that follows a SwingWorker import: a progress bar for tracks, the list of
 * playlists with a check for each one reached, and a cancel button. The constructor registers a
 * property listener on the worker, which shows the dialog when the worker starts and disposes it
 * when it is done. The dialog must therefore be built before execute is called. Progress arrives
 * as property names matching the worker's keys; the new value carries the track percentage, the
 * track file name or the index of the playlist just begun. Cancelling asks the worker to stop and
 * closes the dialog at once.
 */
package com.solvato.widgets.filearchive.itunes;

import app.layout.b_2;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.itunes.ITunesManager;
import com.solvato.itunes.model.ITunesPlaylist;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMJDialog;
import com.solvato.main.view.swingcomponents.UMJLabel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;

public class ITunesImportMonitor extends UMJDialog {
	
	private Vector<PlayListObject> playLists;
	private SwingWorker task;
	
	private JProgressBar playlistProgressBar;
	private JProgressBar trackProgressBar;

	
	/**
	 * These keys must equal the strings the import workers publish, since the listener compares
	 * property names by value.
	 */
	public static final String PLAYLIST_INDEX = "pp"; 
	public static final String TRACK_TEXT = "pt"; 
	public static final String PLAYLIST_GROUP_PROGRESS = "pgp"; 	
	public static final String TRACK_GROUP_PROGRESS = "pgt"; 	

	private JPanel contentPanel;
	private JList playListsList;
	private SwingFactory_HC messageFactory = SwingFactory_HC.getInstance();
		

	public ITunesImportMonitor(Vector<PlayListObject> playLists, SwingWorker task) {
		this.playLists = playLists;
		this.task = task;
		setTitle( messageFactory.createMessageNew("filearchive/dialogs/dialog[@id='itunes_importer_monitor']/title") );
		// The position is set again when the worker starts, after the size is known.
		setLocationRelativeTo(null);
		setSize(500, 450);
		buildLayout();
		packHeight();
		
		task.addPropertyChangeListener( new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				
				String pname = evt.getPropertyName();
								
				// SwingWorker delivers property events on the event dispatch thread, so the
				// listener updates components directly.
				if (pname.equals(TRACK_GROUP_PROGRESS)) {
					int p = (Integer)evt.getNewValue();
					trackProgressBar.setValue(p);					
				} else if (pname.equals(PLAYLIST_INDEX)) {
					int playlistIndex = (Integer)evt.getNewValue();
					// The index refers to the same vector the worker iterates, so this marks the
					// playlist whose import has begun. The repaint makes the list renderer show
					// its check.
					playLists.get(playlistIndex).setImported(true);
					playListsList.repaint();
				} else if (pname.equals(TRACK_TEXT)) {
					trackProgressBar.setString((String)evt.getNewValue());
					// The tooltip repeats the file name in case the bar is too narrow to show it.
					trackProgressBar.setToolTipText( trackProgressBar.getString() );
				} else if ( pname.equals("state") ) {
					// The built-in "state" property drives the dialog's lifetime: STARTED shows
					// it, and DONE, which also follows a cancellation, disposes it.
					if ( ((SwingWorker.StateValue)evt.getNewValue()).equals(SwingWorker.StateValue.DONE) ) {
						dispose();
					} else if ( ((SwingWorker.StateValue)evt.getNewValue()).equals(SwingWorker.StateValue.STARTED) ) {
						setLocationRelativeTo(null);
						setVisible( true );
					}
				}
			}
		});
	}
	
	
	private void buildLayout() {
		
		contentPanel = new JPanel();
		contentPanel.setBorder( BorderFactory.createEmptyBorder(10,10,10,10) );
		add(contentPanel);		

		// One column and six rows whose indexes match the add constraints below. Rows 2 and 4 hold
		// the value 10 and no component, which separates the bar, the list and the button.
		double[][] layoutSize = 
		{
				{-1},																			
				{-2, -2, 10, -1, 10, -2}
		};
		
		b_2 layout = new b_2(layoutSize);
		layout.d(4);
		contentPanel.setLayout( layout );
		
		//----- Import
		UMJLabel l_import_track = new UMJLabel( "Import Track" );
		messageFactory.updateJLabelNew(l_import_track, "filearchive/dialogs/dialog[@id='itunes_importer_monitor']/jlabel[@id='import_track']");
		contentPanel.add( l_import_track, "0,0");
		
		//----- Track-Progressbar
		trackProgressBar = new JProgressBar(0, 100);
		trackProgressBar.setStringPainted(true);
		contentPanel.add(trackProgressBar, "0,1");

		//----- Playlists
		playListsList = createPlaylistList();
		contentPanel.add( new JScrollPane(playListsList), "0,3");
		
		//----- cancel
		MyUMJButton b_cancel = new MyUMJButton( );
		messageFactory.updateJButtonNew(b_cancel, "general/jbutton[@id='cancel']");
		b_cancel.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) { cancel(); }
		});
		contentPanel.add(b_cancel, "0,5");
	
	}

	
	private JList createPlaylistList() {
		JList list = new JList();
		list.setEnabled(true);		
		// The list shows the shared vector directly, so changes to its PlayListObjects appear on
		// the next repaint.
		list.setListData(this.playLists);
		list.setCellRenderer(new PlayListObjectImporterCellRenderer());
		
		return list;
	}


	@Override
	public void cancel() {
		// Passing false lets the worker run until its next isCancelled check between tracks or
		// playlists, rather than interrupting it.
		task.cancel(false);
		dispose();
	}

	
	@Override
	public void ok() {
		
	}
	
	
	// test code
	public static void main(String[] args) {
		// Imports every playlist of the default iTunes library with a null parent group and one
		// group per playlist. The monitor is created before execute so that it receives the
		// STARTED state.
		ITunesManager it = ITunesManager.getInstance();
		it.loadLibrary( it.getDefaultLibraryFile() );
		ArrayList<ITunesPlaylist> pl = it.getPlaylists();
		Vector<PlayListObject> playlistObjects = new Vector<PlayListObject>(pl.size()); 
				
		for (ITunesPlaylist p : pl) {
			PlayListObject po = new PlayListObject( p );
			playlistObjects.add( po );
		}
				
		Task_ImportITunesPlaylistsToFAGroup task = 
			new Task_ImportITunesPlaylistsToFAGroup(it, playlistObjects, null, true);
		new ITunesImportMonitor( playlistObjects, task );
		// start import
		task.execute();		
	}
	
	
}
