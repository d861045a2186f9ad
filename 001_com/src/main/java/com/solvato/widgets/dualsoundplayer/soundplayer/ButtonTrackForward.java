/*
 * Asks the panel to load the track that getNextTrack returns, and once that load finishes,
 * restarts playback if it succeeded and the panel was playing when the button was pressed. A press
 * that gets a load worker back also reports a click to observers.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.bley.javax.swing.Swing_HC;
import com.solvato.gui.components.ButtonMode;
import com.solvato.main.view.UMComponentTypeEnum;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;

import javax.swing.SwingWorker;

/**
 the next-track-button
 */
public class ButtonTrackForward extends SoundPlayerButton {

    public ButtonTrackForward(SoundPlayerPanel panel) {
        super(panel, "soundplayer,b_track_forward", "trackForward");
        this.skinItNew("dualsoundplayer/soundplayer/playlist/buttonpanel/button[@id='track_forward']");
    }

    public void actionPerformed(ActionEvent e) {

        // Captured before loadTrack is called, so the restart decision uses the playing state at
        // the moment of the press.
        final boolean isPlaying = panel.isPlaying();

        final SwingWorker swingWorker = panel.loadTrack(panel.getNextTrack(true, true), true, new Runnable[0]);
        // With a null worker the method returns at once and observers are not notified.
        if (swingWorker == null) {
            return;
        }
        swingWorker.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (Swing_HC.isTaskDone(evt)) {
                    try {
                        // The result is cast to Boolean; true together with the earlier playing
                        // state restarts playback, while an interruption or a failure inside the
                        // worker is only logged.
                        Boolean succ = (Boolean) swingWorker.get();
                        if (succ && isPlaying) {
                            panel.startPlayback(true);
                        }
                    } catch (InterruptedException ex) {
                        logger.log(Level.WARNING, "", ex);
                    } catch (ExecutionException ex) {
                        logger.log(Level.WARNING, "", ex);
                    }
                }
            }
        });

    	// Notify UI Observers
    	this.notifyObservableButtonListeners(ButtonMode.STATE_CLICKED);
    }

	@Override
	public String getObservableUIComponentID() {
        return UMComponentTypeEnum.SP_BUTTON_TRACK_FORWARD.getType()+"_"+player.getId();
	}

	@Override
	public String getObservableUIComponentType() {
		return UMComponentTypeEnum.SP_BUTTON_TRACK_FORWARD.getObservableUIComponentType();
	}

	@Override
	public String getComponentState() {
        return this.getObservableButtonState().getId();
    }
}
