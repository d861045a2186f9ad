/*
 * Button that switches the deck to its previous track in the background. Once loading finishes
 * successfully, it restarts playback from the start if a track was loaded before the click.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;

import org.jdesktop.swingworker.SwingWorker;
import org.jdesktop.swingworker.SwingWorker.StateValue;

public final class TrackBackwardButton extends AbstractSoundButton {

   public TrackBackwardButton(SoundPlayerPanel deck) {
      super(deck, "soundplayer,b_track_backward", "trackBackward");
      loadSkin("soundplayer,button", "tb");
   }

   public void actionPerformed(ActionEvent event) {

      // Remember whether a track was loaded before switching.

      boolean preEffect = deck.isLoaded();

      // Loading runs in the returned worker, and its result is read only when the worker reports
      // completion.
      SwingWorker worker = deck.loadPreviousTrack();

      worker.addPropertyChangeListener(new PropertyChangeListener() {

         /**
          * <p>
          * This method gets called when a bound property is changed.
          * </p>
          * @param evt
          *           A PropertyChangeEvent object describing the event source and the property that has
          *           changed.
          */
         @Override
         public void propertyChange(PropertyChangeEvent evt) {

            Object newValue;
            if("state".equals(evt.getPropertyName())) {
               newValue = evt.getNewValue();
               // Other state changes, such as STARTED, are ignored; after DONE, get returns
               // without waiting.
               if(newValue.equals(StateValue.DONE)) {
                  boolean success = true;
                  try {
                     // The worker's result is a Boolean success flag; a false result or an
                     // exception leaves playback as it is.
                     success = (Boolean) worker.get();
                     // A click with no track loaded loads the previous track without starting it.
                     if(success && preEffect) {
                        deck.playFromStart();
                     }
                  }
                  catch(InterruptedException e) {
                     logger.log(Level.WARNING, "", e);
                  }
                  catch(ExecutionException e) {
                     logger.log(Level.WARNING, "", e);
                  }

               }
            }
         }
      });
   }
}
