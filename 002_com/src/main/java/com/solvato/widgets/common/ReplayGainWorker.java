/*
 * Runs through the given tracks on a background thread and computes a gain value for each track
 * whose stored replay gain is 0. It reports the current track and a running count to a progress
 * dialog that is sized by the number of tracks.
 */
package com.solvato.widgets.common;

import com.solvato.main.controls.AnalyzingFilesDialog;
import com.solvato.main.view.MainFrame;
import com.solvato.model.ModelManager;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.TrackEntry;

import java.util.logging.Logger;

import org.jdesktop.swingworker.SwingWorker;

public final class ReplayGainWorker extends SwingWorker {

	private Logger logger = Logger.getLogger(getClass().getName());

	private TrackEntry[] tracks;
	
	private AnalyzingFilesDialog progressDialog;

	/**
	 * Constructor. 
	 * @param tracks
	 */
	public ReplayGainWorker(TrackEntry[] tracks) {
		this.tracks = tracks;
		// The dialog receives the track count up front, so it can relate the running count sent
		// later to the total.
		progressDialog = new AnalyzingFilesDialog(MainFrame.setFrameIcon(), tracks.length);
	}

	/* (non-Javadoc)
	 * @see org.jdesktop.swingworker.SwingWorker#doInBackground()
	 */
	@Override
	protected Object doInBackground() throws Exception {
		
		logger.info("Calculating Replay Gain...");
		
		progressDialog.setVisible(true);
		
		// start analyzing
		int i = 1;		
		// Cancellation is checked before each track, so a cancel leaves the remaining tracks
		// untouched and ends the loop early.
		for(TrackEntry stream : tracks) {
			// stop processing if canceled
			if(isCancelled()) {
				break;
			}
			// show the current track in the dialog
			process(0, stream);
			float volume;
			// A stored gain of exactly 0f counts as not yet computed; tracks with any other value
			// skip the analysis but are still counted.
			if((volume = stream.getReplayGain()) == 0f) {
				// calcuate gain and unlink
				volume = ModelManager.getInstance().loadTrack(stream.getPath(), progressDialog.getProgressBar());
				stream.setVolume(volume);
				FileArchive.getInstance().unlinkFile(stream);				
			}
			
			// update progress dialog
			process(1, i);
			i++;
		}
		
		return "done.";
	}

	/* (non-Javadoc)
	 * @see org.jdesktop.swingworker.SwingWorker#process(java.lang.Object[])
	 */
	@Override
	protected void process(Object... chunks) {
		
		// The first chunk picks the action: 0 shows a track, and any other Integer updates the
		// progress count from the second chunk.
		switch((int)(Integer) chunks[0]) {
		case 0:
			// set file to progressdialog
			progressDialog.showCurrentFile((TrackEntry)chunks[1]);
			break;
		default:
			// update progress
			progressDialog.updateProgress((Integer)chunks[1]);
			break;
			
		}
	}

}
