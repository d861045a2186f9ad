/*
 * When pressed, attaches a completion listener to the panel's current load worker and reports a
 * click to observers. After the load, playback restarts only if the worker reports success and the
 * panel was playing at the moment of the press.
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

public class ButtonTrackBackward extends SoundPlayerButton {

    public ButtonTrackBackward(SoundPlayerPanel panel) {
        super(panel, "soundplayer,b_track_backward", "trackBackward");
        this.skinItNew("dualsoundplayer/soundplayer/playlist/buttonpanel/button[@id='track_backward']");
    }

    public void actionPerformed(ActionEvent e) {

        // Read before any load result arrives, so the callback still knows whether playback was
        // running when the button was pressed.
        final boolean isPlaying = panel.isPlaying();

        final SwingWorker swingWorker = panel.getLoadWorker();
        // With no load worker the method returns early, and observers are not notified.
        if (swingWorker == null) {
            return;
        }
        swingWorker.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Acts only when Swing_HC.isTaskDone accepts the event. The worker's result is
                // cast to Boolean, and a failure inside the worker arrives as ExecutionException,
                // which is only logged.
                if (Swing_HC.isTaskDone(evt)) {
                    try {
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
        return UMComponentTypeEnum.SP_BUTTON_TRACK_BACKWARD.getType()+"_"+player.getId();
	}

	@Override
	public String getObservableUIComponentType() {
		return UMComponentTypeEnum.SP_BUTTON_TRACK_BACKWARD.getObservableUIComponentType();
	}

	@Override
	public String getComponentState() {
        return this.getObservableButtonState().getId();
    }
}
