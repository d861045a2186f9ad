/*
 * Background worker started by ShutdownWorker. It stops the auto DJ, publishes status texts, has
 * the dual sound player shut its players down and waits on the returned thread, then cleans up the
 * static audio engine state. ShutdownWorker blocks on this worker's get() before it reports
 * completion.
 */
package com.solvato.main.view;

import com.solvato.main.view.swingcomponents.ComponentFactory;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;

import java.util.logging.Level;

import org.jdesktop.swingworker.SwingWorker;

final class ShutdownPlayersWorker extends SwingWorker{

  /**
   * Gives access to the owner's main frame, for its panel and its logger.
   */
  final ShutdownWorker owner;

  ShutdownPlayersWorker(ShutdownWorker owner) {
    super();
    this.owner = owner;
  }
  
  protected Object doInBackground() throws Exception {
    AutoDJManager autoDJManager = AutoDJManager.getInstance();
    // The auto DJ is stopped before the players shut down.
    autoDJManager.stop(false);

    String message = ComponentFactory.getFactory().createMessage("main,shutdown_dialog,label","shutdown_solvato");
    this.publish(message);
    // wait for the players to shut down
    try {
      Thread shutdownThread = this.owner.mainFrame.mainPanel.getDualSoundPlayer().shutdownPlayers();
      // Waits at most 10 seconds. After a timeout or an interruption, cleanUpStatic() still runs.
      shutdownThread.join(10000);
    } catch (InterruptedException e) {
      this.owner.mainFrame.logger.log(Level.WARNING, "", e);
    }
    
    message = ComponentFactory.getFactory().createMessage("main,shutdown_dialog,label","cleanup_audio_engine");
    this.publish(message);
    PlayerFmod4.cleanUpStatic();

    // This text becomes the value of get(), which ShutdownWorker only waits for.
    return "Shutdown Players done.";
  }
}
