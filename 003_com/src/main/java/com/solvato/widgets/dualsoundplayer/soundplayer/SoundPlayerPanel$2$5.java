package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;

import java.nio.IntBuffer;

class SoundPlayerPanel$2$5
implements Runnable {
    final SoundPlayerPanel$2 task;

    SoundPlayerPanel$2$5(SoundPlayerPanel$2 soundPlayerPanel$2) {
        this.task = soundPlayerPanel$2;
    }

    /**
     * Submitted to loadExecutor, so silence analysis does not block the load task or the event
     * thread.
     */
    @Override
    public void run() {
        double threshold = SystemPreferences.getInstance().audio_getSilenceDetectionThreshold();
        IntBuffer silencePoints = null;
        try {
            // On failure silencePoints stays null and the file keeps its previous silence bounds.
            silencePoints = PlayerFmod4.calcSilenceDB(this.task.file.getFilePath(), threshold);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        // no silence found at the end: use the track length
        if (silencePoints != null && silencePoints.get(1) == -1) {
            silencePoints.put(1, (int)this.task.file.getLength());
        }
        if (silencePoints != null) {
            this.task.file.setSilenceStart(silencePoints.get(0));
            this.task.file.setSilenceEnd(silencePoints.get(1));
        }
        // A negative start point means none is set, so no cue or seek is done.
        if (this.task.file.getStartPoint() >= 0) {
            UMSwingUtilities.invokeLater((Runnable)new SoundPlayerPanel$2$5$1(this));
            // The cue point is set here at once, while the seek waits on the event thread.
            this.task.panel.player.setCuePoint(this.task.file.getStartPoint());
        }
        UMSwingUtilities.invokeLater((Runnable)new SoundPlayerPanel$2$5$2(this));
    }
}
