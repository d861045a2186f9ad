/*
 * Runs one fade of the first mixer fader on a SwingWorker thread, then announces completion with a
 * "done" property change on the event thread.
 */
package com.solvato.model;

import java.util.Objects;

import javax.swing.SwingWorker;

final class FirstFadeTask extends SwingWorker {

    private boolean talkOn;
    private TalkDuckingBase owner;

    FirstFadeTask(TalkDuckingBase owner, boolean talkOn) {

        this.talkOn = talkOn;

        this.owner = Objects.requireNonNull(owner);
    }

    @Override
    protected final Object doInBackground() throws Exception {

        if (talkOn) { // fade down

            // For example, a reducedValue of 30 gives a target of 3000 in the fader's units.
            int targetVolume = owner.reducedValue * 100;

                if (owner.firstFader != null) {

                    owner.slideFirstFader(false, owner.firstFader.getValueDouble(), targetVolume);
                }
    
        } else { // fade up (OFF)

        if (owner.firstFader != null) {

            // Fades up from the current value to the level saved before ducking.
            owner.slideFirstFader(true, owner.savedVolume1, owner.firstFader.getValueDouble());

        }
    }

        return "Fading done";

    }

    @Override
    protected final void done() {

        firePropertyChange("done", false, true);
    }
}
