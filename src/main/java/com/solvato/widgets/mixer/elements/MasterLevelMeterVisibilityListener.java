/*
 * Ties the owner's level-polling timer to visibility: shown starts it and hidden stops it, so
 * master levels are read only while the watched panel is visible.
 */
package com.solvato.widgets.mixer.elements;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Objects;

class MasterLevelMeterVisibilityListener
        extends ComponentAdapter {

    private MasterLevelMeter owner;

    MasterLevelMeterVisibilityListener(MasterLevelMeter owner) {
        super();
       Objects.requireNonNull(owner);
        this.owner = owner;
    }

    @Override
    public void componentShown(ComponentEvent ce) {
        owner.timer.start();
    }

    @Override
    public void componentHidden(ComponentEvent ce) {
        owner.timer.stop();
    }
}
