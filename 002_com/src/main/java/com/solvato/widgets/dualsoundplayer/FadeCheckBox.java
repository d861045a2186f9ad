/*
 * Toggle button that fades a Crossfader on a background worker when selected. It fades toward the
 * far end: below half the range it moves up toward the range, and otherwise it moves down toward
 * 0. Each step waits the fading duration divided by the step count. Clearing the box cancels the
 * worker, and the worker clears the box again when it finishes. getFadeWorker exposes the most
 * recent worker and returns null until the first fade starts.
 */
package com.solvato.widgets.dualsoundplayer;

import com.solvato.preferences.AppPreferences;
import com.solvato.widgets.mixer.elements.Crossfader;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;

import org.jdesktop.swingworker.SwingWorker;

public final class FadeCheckBox extends JCheckBox implements ActionListener {

	// icons
	private Icon activeIcon;
	private Icon inactiveIcon;

	// settings
	private int width = 56; // default width
	private int height = 15;

	// the fader to move
	private Crossfader volume;
	
	private SwingWorker fadeWorker;

	/**
	 * Constructor
	 */
	public FadeCheckBox(Crossfader volume) {

		Logger.getLogger(getClass().getName());

		this.volume = volume;

		// icons
		loadIcons();

		setSize(width, height);
		setFocusable(false);
		setBorderPainted(false);
		setFocusPainted(false);
		setRolloverEnabled(false);
		setOpaque(false);
		setPreferredSize(new Dimension(56,15));

		addActionListener(this);
	}

	public SwingWorker getFadeWorker() {
		return fadeWorker;
	}
	
	private void loadIcons() {
		activeIcon = new ImageIcon(this.getClass().getResource("/res/pics/widgets/mixer/b_fade_p.png"));
		inactiveIcon = new ImageIcon(this.getClass().getResource("/res/pics/widgets/mixer/b_fade_np.png"));

		setDisabledSelectedIcon(activeIcon);
		setIcon(inactiveIcon);
		setSelectedIcon(activeIcon);		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		if(isSelected()) {			
			startFade();
		} else {
			// cancel(true) interrupts the sleeping worker, and the loop then sees isCancelled and
			// stops.
			fadeWorker.cancel(true);
		}
	}
	
	
	/**
	 * Erzeuge Fader-Thread und führe diesen aus.
	 */
	private void startFade() {
		fadeWorker = new SwingWorker() {

			@Override
			protected Object doInBackground() throws Exception {
				
				// A value exactly at half the range fades down.
				if(volume.getValueDouble() < volume.getRangeDouble()/2) {
					// fade up
					int steps = (int) (volume.getRangeDouble()-volume.getValueDouble()) +1;
					int delay = AppPreferences.getInstance().getFadingDuration() / steps;
					// The loop sets the values from the current value up to range minus one, one
					// unit per step.
					for(double i=volume.getValueDouble(); i<volume.getRangeDouble(); i++) {
						
						// canceled?
						if(isCancelled()) {
							break;
						}
						volume.setValue(i);
						try {
							// An interrupt from cancel(true) lands here and is swallowed, and the
							// next iteration's isCancelled check ends the loop.
							Thread.sleep(delay);
						} catch(InterruptedException ex) {
						}
					} // fade up
				} else {
					// fade down					
					int steps = (int) volume.getValueDouble() +1;
					// Integer division gives a delay of 0 when the duration is smaller than the
					// step count, and the fade then runs without pauses.
					int delay = AppPreferences.getInstance().getFadingDuration() / steps;
					// The loop counts down to 1, so 0 itself is never set here.
					for(double i=volume.getValueDouble(); i>0; i--) {
						// canceled?
						if(isCancelled()) {
							break;
						}
						volume.setValue(i);
						try {
							Thread.sleep(delay);
						} catch(InterruptedException ex) {
						}
					} // for loop
				}
				
			
				// finished
				return "Fading done";
			}
			
			/* (non-Javadoc)
			 * @see javax.swing.SwingWorker#done()
			 */
			@Override
			protected void done() {
				// re-enable and deselect the fade button
				setEnabled(true);
				// done runs after the loop finishes or is cancelled. setSelected fires no
				// ActionEvent, so clearing the box here does not call actionPerformed again.
				setSelected(false);
			}
			
			
			
		};
		
		fadeWorker.execute();

	}
	
	
	
	

}
