package com.solvato.widgets.dualsoundplayer.soundplayer;

class SoundPlayerPanel$2$2
implements Runnable {
    private SoundPlayerPanel$2 task;

    SoundPlayerPanel$2$2(SoundPlayerPanel$2 soundPlayerPanel$2) {
        this.task = soundPlayerPanel$2;
    }

    @Override
    public void run() {
        // Reads loadedFile, which the task sets just before scheduling this.
        this.task.panel.lcdScreen.setLoadedFile(this.task.panel.loadedFile);
    }
}
