package com.solvato.model.pn;

import com.solvato.model.ModelManager;
import com.solvato.model.RecorderBase;

import java.nio.IntBuffer;
import java.util.logging.Logger;

/**
 * The implementation of the Recorder using
 * fmod4 sound systems.
 */
public class RecorderFmod4 extends RecorderBase {
   /**
    * The logger instance for this class.
    */
   private Logger log = Logger.getLogger(getClass().getName());
   private PlayerFmod4 player;

   public RecorderFmod4(int quality) {
      // The player id is one past the current player count, so the recorder's native channel
      // follows the players' ids.
      player = new PlayerFmod4(ModelManager.getInstance().getPlayerCount() + 1);
   }

   @Override
   public final void setEnabled(boolean selected) {
      // The record device set through setGain must be chosen before this call, since it is read
      // into the load path here. Playback is started before setRepeat sends SetMute true.
      player.loadFile("record://" + player.getRecordDevice());
      player.resetPitch();
      player.setRepeat(true);
   }

   @Override
   public final void reset() {
      player.stop();
   }

   @Override
   public final void setGain(int value) {
      player.setRecordDevice(value);
   }


   @Override
   public final void start() {
      player.start();
   }

   /**
    * @param value - the volume passed to the player's trim
    */
   @Override
   public final void setBufferSize(int value) {
      player.setTrim(value);
   }

   @Override
   public final IntBuffer getBuffer() {
      return player.getBuffer();
   }

   /**
    * Returns the devices for this recorder.
    *
    * @return the device names.
    */
   @Override
   public final String[] getDeviceNames() {
      return PlayerFmod4.getRecorderDevices();
   }


   @Override
   public final void close() {
      // The recorder is stopped before the player is closed.
      reset();
      player.close();
   }

   @Override
   public final void setOffset(int offsetMs) {
      // The value becomes the player's main device index, which takes effect on the next load.
      player.setMainDevice(offsetMs);
   }

}
