/*
 * Base panel type for a player's playlist: a JPanel that holds the footer add button for
 * subclasses and declares the reload, save, CD dialog and track distribution actions that
 * PlayListPanel implements.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.widgets.WidgetChooserFooterAddButton;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import javax.swing.JPanel;

public abstract class PlayListPanel_AC extends JPanel
{
    protected WidgetChooserFooterAddButton addButton;
    public abstract void reloadPlaylist();
    public abstract SoundPlayerPanel getSoundPlayerPanel2();
    public abstract void showCdDialog();
    public abstract void savePlaylist();
    public abstract void shuffleAndDistribute();
    public abstract void distributeTracks();
}
