/*
 * Drives a single fade of the third mixer fader off the event thread, downward to the ducked level
 * when talk starts and back up to savedVolume3 when it stops.
 */
package com.solvato.model;

import java.util.Objects;

import javax.swing.SwingWorker;

final class ThirdFadeTask extends SwingWorker {

    private boolean talkOn;
    private TalkDuckingBase owner;

    ThirdFadeTask(TalkDuckingBase owner, boolean talkOn) {

        this.talkOn = talkOn;

        this.owner = Objects.requireNonNull(owner);

    }

    @Override
    protected final Object doInBackground() throws Exception {
               

        if (talkOn) { // fade down

            // A reducedValue of 25 gives a target of 2500.0, computed as an int before it is
            // widened to double.
            double targetVolume = owner.reducedValue * 100;

                if (owner.thirdFader != null) {

                    owner.slideThirdFader(false, owner.thirdFader.getValueDouble(), targetVolume);

                }
            

        } else { // fade up (OFF)

            if (owner.thirdFader != null) {

                owner.slideThirdFader(true, owner.savedVolume3, owner.thirdFader.getValueDouble());

            }

        }
        return "Fading done";
    }

    @Override
    protected final void done() {

        // done() runs on the event thread even after cancel(true), so listeners hear "done" for
        // cancelled fades too.
        firePropertyChange("done", false, true);
    }
}
