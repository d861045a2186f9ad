package com.solvato.widgets.dualsoundplayer.soundplayer;

class SoundPlayerPanel$2$5$1
implements Runnable {
    private SoundPlayerPanel$2$5 task;

    SoundPlayerPanel$2$5$1(SoundPlayerPanel$2$5 soundPlayerPanel$2$5) {
        this.task = soundPlayerPanel$2$5;
    }

    @Override
    public void run() {
        // Jumps to the start point only if no first cue or beat was applied and the playhead is
        // not past the start point.
        if (!this.task.task.panel.loadFirstCueOrBeat() && this.task.task.panel.player.getTime() <= this.task.task.file.getStartPoint()) {
            this.task.task.panel.player.setTime(this.task.task.file.getStartPoint());
            this.task.task.panel.updatePosition(true);
        }
    }
}
