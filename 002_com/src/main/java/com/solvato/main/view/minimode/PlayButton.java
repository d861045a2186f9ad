/*
 * Skinned "play" button for the mini mode window. A left click goes through the action listener:
 * with a loaded model it turns pitch lock on, with a ready model it unpauses, otherwise it plays
 * from the start. A right-button release runs the full player's alternate play action instead. The
 * left click refetches the active player each time; the right click fetches it only while the
 * player field is still null.
 */
package com.solvato.main.view.minimode;

import com.solvato.main.view.swingcomponents.ComponentFactory;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.ui.SkinnedButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public final class PlayButton extends SkinnedButton implements ActionListener {

    private MiniModeWindow window;
    private SoundPlayerPanel player;

    public PlayButton(MiniModeWindow window) {
        this.window = window;

        actionName = "play";
        addActionListener(this);
        ComponentFactory.getInstance().updateJButton(this, "soundplayer,b_play");
        addMouseListener(new MouseAdapter() {

            @Override
            public final void mouseReleased(MouseEvent e) {
                if(SwingUtilities.isRightMouseButton(e)) {
                    // The player is fetched only when none is stored, so after the first fetch or
                    // any left click this uses the player stored last.
                    if (player == null) {
                        player = window.getActivePlayerPanel();
                    }
                    if (player.isLoaded()) {
                        player.getPlayButton().performLoadedAlternateAction();
                    } else {
                        player.getPlayButton().performAlternateAction();
                    }
                }
            }
        });

        loadSkin("minimode,togglebutton", "play");
    }

    public final void actionPerformed(ActionEvent e) {
        doPlay();
    }

    private void doPlay() {
        // Refetched on every click so the action always targets the player the window reports now,
        // and the stored player is updated for later right clicks.
        player = window.getActivePlayerPanel();
        model = player.getPlayerModel();
        if (model.isLoaded()) {
            model.setPitchLock(true);
        } else {
            if (model.isReady()) {
                player.setPaused(false);
            } else {
                player.playFromStart();
            }
        }
    }

}
