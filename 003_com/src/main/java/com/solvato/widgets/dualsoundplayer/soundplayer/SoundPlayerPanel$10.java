package com.solvato.widgets.dualsoundplayer.soundplayer;

/**
 * Runnable that repaints only the display panel, not the whole sound player panel.
 */
class SoundPlayerPanel$10
implements Runnable {
    private SoundPlayerPanel panel;

    SoundPlayerPanel$10(SoundPlayerPanel soundPlayerPanel) {
        this.panel = soundPlayerPanel;
    }

    @Override
    public void run() {
        this.panel.displayPanel.repaint();
    }
}
