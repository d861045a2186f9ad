package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.main.view.UMStateFlag;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.LoadIntoPlayerTask;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.lcd.LCDScreen;
import com.solvato.widgets.dualsoundplayer.soundplayer.lcd.LCDScreenStateManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.mixer.elements.FadingPanel;

import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;

/**
 * Loads one playlist file into this panel's player. doInBackground does the load, and done()
 * updates the UI and then runs postTasks.
 */
class SoundPlayerPanel$2
extends LoadIntoPlayerTask {
    private boolean succeeded = false;
    final PlayListFile file;
    private boolean manualLoad;
    private Runnable[] postTasks;
    final SoundPlayerPanel panel;

    SoundPlayerPanel$2(SoundPlayerPanel soundPlayerPanel, PlayListFile soundFile, PlayListFile file, boolean manualLoad, Runnable[] postTasks) {
        super(soundFile);
        this.panel = soundPlayerPanel;
        this.file = file;
        this.manualLoad = manualLoad;
        this.postTasks = postTasks;
    }

    @Override
    protected Object doInBackground() throws Exception {
        // A null file unloads the player and reports failure.
        if (this.file == null) {
            this.panel.unloadPlayer();
            return Boolean.FALSE;
        }
        if (SystemPreferences.getInstance().sp_isLoadTracksOnlyIfPlayerIsStopped() && this.panel.player.isPlaying()) {
            return Boolean.FALSE;
        }
        // A non-server instance in multi-instance mode always unloads before loading.
        if (SystemPreferences.getInstance().fa_isMultiInstanceMode() && !SystemPreferences.getInstance().fa_isServerInstance()) {
            this.panel.unloadPlayer();
        }
        this.panel.enterVirtualVinyl(1.0);
        // Loading the file that is already loaded returns false without reloading.
        // enterVirtualVinyl has still run.
        if (this.panel.loadedFile != null && this.panel.loadedFile.equals(this.file)) {
            return Boolean.FALSE;
        }
        if (this.panel.loadedFile != null) {
            this.panel.loadedFile.loadedPlayerID = -1;
        }
        this.file.soundPlayerPanel = null;
        this.file.loadedPlayerID = this.panel.player.getPlayerID();
        // -1 means the index is unknown, so it is looked up in this panel's table.
        if (this.file.playlistIndex == -1) {
            this.file.playlistIndex = ((PlayListTable_AC)this.panel.playListPanel.table).indexOf(this.file);
        }
        // Any nonzero answer cancels the load. In auto-DJ with DJ play order, the manager is told
        // of the cancel.
        if (this.panel.player.isPlaying() && SystemPreferences.getInstance().isShowPlayerInterruptConfirmation() && this.panel.confirmLoad(this.file) != 0) {
            if (AutoDJManager.getInstance().isRunning() && this.panel.systemPreferences.isPlayOrder_DJ_Mode()) {
                DualSoundPlayer.getInstance().handleLoadCancelled();
            }
            return Boolean.FALSE;
        }
        try {
            // Blocks until the event thread has set the loading flag and fired the event. Failures
            // are only logged and loading continues.
            UMSwingUtilities.invokeAndWait(new SoundPlayerPanel$2$1(this));
        }
        catch (InvocationTargetException e) {
            this.panel.log.log(Level.WARNING, "", e);
        }
        catch (InterruptedException e) {
            this.panel.log.log(Level.WARNING, "", e);
        }
        // Pauses only when the player already holds a file.
        if (this.panel.player.getFilename() != null && this.panel.player.getFilename().length() > 0) {
            this.panel.pausePlayer(false);
        }
        long loadResult = this.panel.player.loadFile(this.file.getLoadPath(true, LCDScreenStateManager.getScreenState((UMFileArchiveFile)this.file), this.panel.lcdScreen));
        // Only a load result of 1 counts as success.
        boolean bl = loadResult == 1L ? true : false;
        if (bl) {
            this.file.setLength(this.panel.player.getLength());
            this.panel.setLoadedFile(this.file);
            // Each invokeAndWait keeps these UI steps in order with the loading steps.
            UMSwingUtilities.invokeAndWait(new SoundPlayerPanel$2$2(this));
            this.panel.player.setCuePoint(0);
            UMSwingUtilities.invokeAndWait(new SoundPlayerPanel$2$3(this));
            if (SystemPreferences.getInstance().mixer_isSyncMode()) {
                this.panel.syncToOppositePlayer(FadingPanel.instance.getSyncButton().isSelected());
            }
            // Stays 0 when normalization is off.
            int actualStartWithGivenGain = 0;
            if (this.panel.systemPreferences.isVolumeNormalization()) {
                double d;
                // 999.0 marks a track without replay gain; dB gain is converted to a linear knob percentage
                if (this.file.getReplayGain() == 999.0) {
                    // Example: an offset of -6 dB gives 10^(-6/20)*100, about 50. An offset of 0
                    // dB gives 100.
                    actualStartWithGivenGain = Math.round((float)(Math.pow(10.0, this.panel.systemPreferences.getGainOffsetWithoutRG() / 20.0) * 100.0));
                } else {
                    // Example: replay gain -3 dB with offset 0 gives 10^(-3/20)*100, about 71.
                    actualStartWithGivenGain = Math.round((float)((d = Math.pow(10.0, (this.file.getReplayGain() + this.panel.systemPreferences.getGainOffsetWithRG()) / 20.0)) * 100.0));
                }
            }
            final int replayGainPotiValue = actualStartWithGivenGain;
            UMSwingUtilities.invokeAndWait(new SoundPlayerPanel$2$4(this, replayGainPotiValue));
            // On the silence path, first cue or beat is tried only when the file has a start
            // point. Otherwise it is applied here directly.
            if (this.panel.systemPreferences.audio_isUseSilenceDetection()) {
                Runnable runnable = new SoundPlayerPanel$2$5(this);
                this.panel.loadExecutor.submit(runnable);
            } else {
                this.panel.loadFirstCueOrBeat();
            }
            UMSwingUtilities.invokeLater(new SoundPlayerPanel$2$6(this));
        } else {
            // Failure fires the failure event and unloads the player.
            SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(this.panel, 23, this.file));
            this.panel.unloadPlayer();
        }
        // Kept so done() can fall back on it when get() fails or returns null.
        this.succeeded = bl;
        this.panel.setStateFlags(new UMStateFlag(3, false), new UMStateFlag(4, true));
        return bl;
    }

    @Override
    protected void done() {
        Boolean bl;
        boolean suc;
        try {
            // get() throws if doInBackground threw or returned early. In that case succeeded is
            // used, which is false unless a load succeeded.
            bl = (Boolean)this.get();
            suc = bl != null ? bl.booleanValue() : this.succeeded;
        }
        catch (Exception exception) {
            suc = this.succeeded;
        }
        if (suc) {
            this.panel.buttonLoopIn.updateState();
            this.panel.buttonLoopOut.updateState();
            this.panel.buttonLoopBeat.resetState();
            FileArchive.getInstance().fileLoaded(this.file);
            FileArchivePanel.getInstance().tablePanel.tableModel.fileHasChanged(this.file);
            SolvaTo_GUI.getInstance().checkID3SavingQueue();
            SoundPlayerPanel.fireEvent(new SolvaToEvent(this.panel, 0, this.manualLoad ? Boolean.TRUE : Boolean.FALSE, this.file));
        }
        if (this.panel.lcdScreen instanceof LCDScreen) {
            ((LCDScreen)this.panel.lcdScreen).repaint();
        }
        this.setProgress(100);
        ((PlayListTable_AC)this.panel.playListPanel.table).repaint();
        // These flags follow whether the player holds a file, whatever the result.
        this.panel.setStateFlags(new UMStateFlag(5, this.panel.player.getFile() != null), new UMStateFlag(1, this.panel.player.getFile() == null), new UMStateFlag(2, false));
        this.firePropertyChange("task_done", Boolean.FALSE, suc);
        // postTasks run on every outcome, after task_done is fired.
        if (this.postTasks != null) {
            for (Runnable runnable : this.postTasks) {
                runnable.run();
            }
        }
    }

}
