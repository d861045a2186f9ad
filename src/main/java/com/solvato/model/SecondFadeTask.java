/*
 * Moves the second mixer fader on a worker thread, down to reducedValue times 100 when talkOn is
 * true or up to savedVolume2 when it is false, then fires "done".
 */
package com.solvato.model;

import java.util.Objects;

import javax.swing.SwingWorker;

final class SecondFadeTask extends SwingWorker {

    private boolean talkOn;
    private TalkDuckingBase owner;

    SecondFadeTask(TalkDuckingBase owner, boolean talkOn) {

        this.talkOn = talkOn;

        this.owner = Objects.requireNonNull(owner);

    }

    @Override
    protected final Object doInBackground() throws Exception {
                

        // Nothing happens in either branch when secondFader has not been loaded yet.
        if (talkOn) { // fade down

            double targetVolume = owner.reducedValue * 100;

                if (owner.secondFader != null) {

                    owner.slideSecondFader(false, owner.secondFader.getValueDouble(), targetVolume);

                }
        

        } else { // fade up (OFF)

            if (owner.secondFader != null) {

                owner.slideSecondFader(true, owner.savedVolume2, owner.secondFader.getValueDouble());

            }

        }
        // This string becomes the worker's result, as returned by get().
        return "Fading done";
    }

    @Override
    protected final void done() {

        firePropertyChange("done", false, true);
    }
}
