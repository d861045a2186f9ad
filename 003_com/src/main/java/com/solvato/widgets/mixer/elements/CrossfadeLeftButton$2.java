package com.solvato.widgets.mixer.elements;

import org.jdesktop.animation.timing.TimingTargetAdapter;

/**
 * A one-shot end callback that releases the button once the crossfade animation is over.
 */
class CrossfadeLeftButton$2 extends TimingTargetAdapter {
    private CrossfadeLeftButton button;

    CrossfadeLeftButton$2(CrossfadeLeftButton button) {
        super();
        this.button = button;
    }

    @Override
    public void end() {
        button.setSelected(false);
    }
}
