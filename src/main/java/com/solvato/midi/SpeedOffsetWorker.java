package com.solvato.midi;

import com.solvato.util.UMSwingUtilities;

import java.util.Objects;

import javax.swing.SwingWorker;

/**
 * Applies a speed offset to the search bar of a sound player.
 * The change itself is scheduled on the event dispatch thread.
 */
final class SpeedOffsetWorker extends SwingWorker {

	/**
	 * Creates a new speed offset worker according to given parameters.
	 * 
	 * @param controller the controller this worker belongs to
	 * @param playerID sound player number
	 * @param speedOffset offset passed to the search bar
	 */
	SpeedOffsetWorker(final AbstractMidiController controller, final int playerID, final double speedOffset) {

		this.playerID = playerID;
		this.speedOffset = speedOffset;
		
		// The fields above are assigned before this check, but a null controller still aborts
		// construction.
		Objects.requireNonNull(controller);
		this.controller = controller;
	}
	
	/**
	 * Schedules the speed offset change on the event dispatch thread.
	 */
	@Override
	protected final Object doInBackground() throws Exception {
		
		// The background thread only queues the change; the search bar is touched only inside the
		// scheduled task.
		UMSwingUtilities.invokeLater(
			
			new Runnable() {
				
				public final void run() {
					
					// Player and offset are fixed at construction. A SwingWorker runs only once,
					// so each change needs a new worker.
					controller.getSoundPlayerPanel(playerID).barSearch.seekBy(speedOffset);
				}
			}
		);

		// The result carries no information; it is always TRUE.
		return Boolean.TRUE;
	}
	
	/**
	 * Sound player number.
	 */
	private int playerID;
	
	/**
	 * Speed offset passed to the search bar.
	 */
	private double speedOffset;

	/**
	 * Controller of this class.
	 */
	final AbstractMidiController controller;
}
