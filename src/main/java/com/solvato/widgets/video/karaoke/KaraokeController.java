/*
 * Turns player events into karaoke announcements. It registers itself with the event manager, then
 * on each event changes the shared KaraokeManager state: it resets that state, starts the full
 * slide for the crossfader panel's loaded file, or, when the auto DJ is active, arms the
 * singer-change warning for the file on the other panel. The overlay slides read the manager's
 * singer, title, artist and visibility flags on each paint, so the fields must be set before the
 * visibility flag is raised.
 */
package com.solvato.widgets.video.karaoke;

import com.solvato.main.view.PrioException;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;

import java.awt.image.BufferedImage;

import org.jdesktop.animation.timing.Animator;

/**
 * Starts and stops a Karaoke Message, if status of playback changed.
 */
public class KaraokeController implements PlayerListener {

    /**
     * KaraokeManager's constructor creates this controller, so one exists for the manager
     * singleton.
     */
    public KaraokeController() {
        try {
            // Registers at priority 0; if PrioException is thrown the trace is printed and no
            // events arrive.
            SolvaToEventManager.getInstance().addListener(this, 0);
        } catch (PrioException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void playerStateChanged(SolvaToEvent ev) {
        // Events are ignored while karaoke is disabled or the event is null.
        KaraokeManager karaoke = KaraokeManager.getInstance();
        if (karaoke.enabled && ev != null) {
            if (ev.type == 1) {
                KaraokeManager.getInstance().reset();
            } else if ((ev.type == 8) || (ev.type == 7)
                    || (ev.type == 29)) {
                //Show Karaoke Title for mixed file.
                AutoDJManager autoDJManager = AutoDJManager.getInstance();
                DualSoundPlayer dualPlayer = DualSoundPlayer.getInstance();
                // The slide uses the crossfader panel's file, not the panel named in the event.
                SoundPlayerPanel mixedPanel = DualSoundPlayer.getCrossfaderPanel();

                // With no file loaded, no slide starts and the current state stays as it is.
                if (mixedPanel.loadedSoundFile != null) {
                    KaraokeManager.getInstance().start(
                            mixedPanel.loadedSoundFile.getArtist(),
                            mixedPanel.loadedSoundFile.getTitle(),
                            (BufferedImage) mixedPanel.loadedSoundFile.getPicture(),
                            mixedPanel.loadedSoundFile.singer
                    );
                }
            } else if (ev.type == 18) {
                // For type 18 the warning is shown only while the auto DJ is active.
                if (!AutoDJManager.getInstance().isActive()) {
                    return;
                }
                DualSoundPlayer dualPlayer = DualSoundPlayer.getInstance();
                // Takes the file from the panel other than the one that raised the event.
                SoundPlayerPanel candidatePlayer = dualPlayer.getOtherPanel(ev.soundPlayerPanel);

                PlayListFile file = candidatePlayer.loadedSoundFile;
                if (file != null) {
                    KaraokeManager manager = KaraokeManager.getInstance();
                    String artist = file.getArtist();
                    String title = file.getTitle();
                    BufferedImage picture = (BufferedImage) file.getPicture();
                    String singer = file.singer;

                    // Warning slide announcing the next singer
                    if (singer != null && singer.length() > 0) {
                        manager.singer = singer;

                        // A running animation is stopped first, so the new one begins from
                        // fraction 0.
                        if (manager.animator.isRunning()) {
                            manager.animator.stop();
                            manager.animator.cancel();
                        }

                        // Both flags drop here, so neither slide paints until the warning is armed
                        // again below.
                        manager.slideShown = false;
                        manager.warningShown = false;
                        manager.progress = 0.0f;

                        if (manager.enabled) {
                            manager.artist = artist;
                            manager.title = title;
                            manager.picture = picture;

                            // Each cycle lasts 2000 ms and the repeat count is 2, so the warning
                            // runs about 4 seconds, compared with the single 1000 ms cycle in
                            // KaraokeManager.start.
                            manager.animator.setDuration(2000);
                            manager.animator.setStartFraction(0.0f);
                            manager.animator.setStartDelay(0);
                            manager.animator.setRepeatBehavior(Animator.RepeatBehavior.LOOP);
                            manager.animator.setStartDirection(Animator.Direction.FORWARD);
                            manager.animator.setResolution(30);
                            manager.animator.setEndBehavior(Animator.EndBehavior.HOLD);
                            manager.animator.setRepeatCount(2.0);
                            manager.animator.start();

                            // Raised only after the animator starts; KaraokeManager.end clears it
                            // again when the animation finishes.
                            manager.warningShown = true;
                        } else {
                            manager.animator.stop();
                            manager.animator.cancel();
                            manager.warningShown = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Events of the newer interface type are ignored.
     */
    @Override
    public void playerStateChangedNew(SolvaToEvent_IF ev) {
    }

}
