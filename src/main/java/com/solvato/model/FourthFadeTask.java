/*
 * Runs a background fade for the fourth mixer fader: with talkOn it slides the fader from its
 * current value down to the ducked target, otherwise back up to savedVolume4.
 */
package com.solvato.model;

import java.util.Objects;

import javax.swing.SwingWorker;

final class FourthFadeTask extends SwingWorker {

    private boolean talkOn;
    private TalkDuckingBase owner;

    FourthFadeTask(TalkDuckingBase owner, boolean talkOn) {

        this.talkOn = talkOn;

        this.owner = Objects.requireNonNull(owner);

    }

    @Override
    protected final Object doInBackground() throws Exception {
        
             if (talkOn) { // fade down

                double targetVolume = owner.reducedValue * 100;

                if (owner.fourthFader != null) {

                    // Arguments are top then bottom, so the current value is the upper end and the
                    // target the lower end of a downward slide.
                    owner.slideFourthFader(false, owner.fourthFader.getValueDouble(), targetVolume);

                }

            } else { // fade up (OFF)

                if (owner.fourthFader != null) {

                    owner.slideFourthFader(true, owner.savedVolume4, owner.fourthFader.getValueDouble());

                }

            }
           

        return "Fading done";
    }

    @Override
    protected final void done() {

        // Fires on the event thread after doInBackground returns or the task is cancelled.
        firePropertyChange("done", false, true);
    }
}
