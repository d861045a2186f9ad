/*
 * Steps a sound player back one track when its button is pressed. actionPerformed picks the file
 * either from the shared wait list, skipping the row loaded in the other player, or from this
 * panel's play list. It then loads the file through the panel's SwingWorker and, once loading
 * succeeds, restarts playback if the player was playing at the press. Observers hear of the click
 * as soon as the load is scheduled.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.bley.javax.swing.Swing_HC;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListTable;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.waitlist.WaitListWidget;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;

import javax.swing.SwingWorker;

public class ButtonTrackBackward extends SoundPlayerButton {

    public ButtonTrackBackward(SoundPlayerPanel m) {
        super(m, "soundplayer,b_track_backward", "trackBackward");
        skinItNew("dualsoundplayer/soundplayer/playlist/buttonpanel/button[@id='track_backward']");
    }

    @Override
    public void actionPerformed(ActionEvent evt) {

        // Captured before loading, so the listener below resumes according to the state at the
        // press, not after the load.
        final boolean isPlaying = soundPlayerPanel.player.isPlaying();

        // get file to load. If in waitlistmode then it depends on the other
        // player's loaded file!
        PlayListFile file;
        if (true == soundPlayerPanel.systemPreferences.isWaitlistMode()) {
            // get previous row in waitlist, considering the other player's file
            WidgetManager wm = WidgetManager.getInstance();
            final WaitListWidget widget = wm.waitListWidget;
            WaitListPanel wlp = widget.waitListPanel;
            WaitListTable tbl = wlp.waitListTable;
            // The search starts from the row of this player's loaded file; the true argument is
            // passed through to getPreviousRow as is.
            int rowIndex = tbl.getPreviousRow(tbl.rowOfFile(soundPlayerPanel.loadedSoundFile), true);
            final DualSoundPlayer dualPlayer = DualSoundPlayer.getInstance();
            SoundPlayerPanel otherPlayer = dualPlayer.getOtherPanel(soundPlayerPanel);
            // Only one extra step back is taken when the previous row holds the other player's
            // file.
            if (rowIndex == tbl.rowOfFile(otherPlayer.loadedSoundFile)) {
                // skip the file loaded in the other player
                rowIndex = tbl.getPreviousRow(rowIndex, true);
            }
            file = tbl.getFileAtModelRow(rowIndex);
        } else {
            // normal play list, returns previous file in the playlist
            PlayListPanel plp = soundPlayerPanel.playListPanel;
            PlayListTable_AC tbl = plp.getPlayListTable();
            file = tbl.getNextFile(true);
        }
        // With no file or no worker the method returns without notifying observers.
        final SwingWorker swingWorker = file == null ? null : soundPlayerPanel.loadFile(file, true, new Runnable[0]);
        if (swingWorker == null) {
            return;
        }
        swingWorker.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Only the worker's done event is handled; other property changes from it are
                // ignored.
                if (Swing_HC.isTaskDone(evt)) {
                    try {
                        // get does not wait here because the task is already done; its Boolean
                        // result tells whether loading succeeded.
                        boolean loadingSuccess = (Boolean) swingWorker.get();
                        // resume playback with the loaded file
                        if (loadingSuccess && isPlaying) {
                            soundPlayerPanel.startPlayer(true, false);
                        }
                    } catch (InterruptedException ex) {
                        logger.log(Level.WARNING, "", ex);
                    } catch (ExecutionException ex) {
                        logger.log(Level.WARNING, "", ex);
                    }
                }
            }
        });

        // Fires right after the load is scheduled, before it completes or even if it later fails.
        notifyObservableButtonListeners(ObservableButtonStates.STATE_CLICKED);
    }

    @Override
    public String getObservableUIComponentID() {
        // The ID is the type string, an underscore and the player ID, keeping each player's
        // backward button apart.
        return UMComponentTypeEnum.SP_BUTTON_TRACK_BACKWARD.getType() + "_" + player.getPlayerID();
    }

    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.SP_BUTTON_TRACK_BACKWARD.getObservableUIComponentType();
    }

    @Override
    public String getComponentState() {
        return getObservableButtonState().getId();
    }
}
