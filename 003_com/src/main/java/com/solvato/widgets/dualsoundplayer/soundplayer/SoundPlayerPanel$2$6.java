package com.solvato.widgets.dualsoundplayer.soundplayer;

class SoundPlayerPanel$2$6
implements Runnable {
    private SoundPlayerPanel$2 task;

    SoundPlayerPanel$2$6(SoundPlayerPanel$2 soundPlayerPanel$2) {
        this.task = soundPlayerPanel$2;
    }

    @Override
    public void run() {
        // Queued with invokeLater so the repaint does not hold up the load task.
        this.task.panel.repaint();
    }
}
