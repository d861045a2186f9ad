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

import org.jdesktop.a.a.a_2;

/**
 * Starts and stops a Karaoke Message, if status of playback changed.
 */
public class KaraokeController implements PlayerListener {

    /**
     * If registering throws PrioException, the trace is only printed and construction still
     * completes.
     */
    public KaraokeController() {
        try {
            SolvaToEventManager.getInstance().addListener(this, 0);
        } catch (PrioException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void playerStateChanged(SolvaToEvent ev) {
        KaraokeManager karaoke = KaraokeManager.getInstance();
        // Nothing happens while karaoke is disabled, and null events are skipped.
        if (karaoke.enabled && ev != null) {
            if (ev.type == 1) {
                KaraokeManager.getInstance().reset();
            } else if ((ev.type == 8) || (ev.type == 7)
                    || (ev.type == 29)) {
                //Show Karaoke Title for mixed file.
                AutoDJManager autoDJManager = AutoDJManager.getInstance();
                DualSoundPlayer dualPlayer = DualSoundPlayer.getInstance();
                SoundPlayerPanel mixedPanel = DualSoundPlayer.getCrossfaderPanel();

                // A crossfader panel with no file shows nothing; start itself also ignores a null
                // or empty singer.
                if (mixedPanel.loadedSoundFile != null) {
                    KaraokeManager.getInstance().start(
                            mixedPanel.loadedSoundFile.getArtist(),
                            mixedPanel.loadedSoundFile.getTitle(),
                            (BufferedImage) mixedPanel.loadedSoundFile.getPicture(),
                            mixedPanel.loadedSoundFile.singer
                    );
                }
            } else if (ev.type == 18) {
                // The next-singer warning is only raised while AutoDJ is active.
                if (!AutoDJManager.getInstance().isActive()) {
                    return;
                }
                DualSoundPlayer dualPlayer = DualSoundPlayer.getInstance();
                // The warning describes the file loaded on the panel other than the event's
                // source.
                SoundPlayerPanel candidatePlayer = dualPlayer.getOtherPanel(ev.source);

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

                        if (manager.animator.b_3) {
                            manager.animator.c();
                            manager.animator.d();
                        }

                        // Both flags are cleared before one is raised again, so the warning and
                        // the full slide never show together.
                        manager.slideShown = false;
                        manager.warningShown = false;
                        manager.progress = 0.0f;

                        if (manager.enabled) {
                            manager.artist = artist;
                            manager.title = title;
                            manager.picture = picture;

                            // This is the same setup as KaraokeManager.start, except that it uses
                            // 2000 and 2.0 in place of 1000 and 1.0, and it raises warningShown
                            // instead of slideShown.
                            manager.animator.b(2000);
                            manager.animator.a(0.0f);
                            manager.animator.c(0);
                            manager.animator.d(a_2.c.a);
                            manager.animator.a(a_2.a_3.FORWARD);
                            manager.animator.a(30);
                            manager.animator.e(a_2.b.a);
                            manager.animator.a(2.0);
                            manager.animator.b();

                            // KaraokeManager.end() clears this flag again.
                            manager.warningShown = true;
                        } else {
                            manager.animator.c();
                            manager.animator.d();
                            manager.warningShown = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the older playerStateChanged callback reacts to events; this one does nothing.
     */
    @Override
    public void playerStateChangedNew(SolvaToEvent_IF ev) {
    }

}
