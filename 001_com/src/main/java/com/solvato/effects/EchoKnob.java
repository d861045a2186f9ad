/*
 * Knob that drives the echo setting through the static EchoController. It starts at 0, and on each
 * change its position is multiplied by 50 and passed to EchoController.setEcho, so a position of 3
 * sends 150.
 */
package com.solvato.effects;

import com.solvato.model.licence.Player;
import com.solvato.widgets.mixer.elements.PotiAbstract;

import javax.swing.event.ChangeEvent;

public class EchoKnob extends PotiAbstract {

    public EchoKnob(Player player) {
        super(player);
        initialize();
    }

    private void initialize() {
        // Skin type and style are applied only when this feature check passes, but the value is
        // reset to 0 either way.
        if (Player.isFeatureEnabled(1)) {
            setPotiType(0);
            setStyle("mixer,knob", "echo");
        }
        setValueCenter();
    }

    public void setValueCenter() {
        this.setValue(0);
    }

    public String getValueString() {
        return this.getValue() + "";
    }

    public void stateChanged(ChangeEvent e) {
        EchoController.setEcho(updateCursor());
    }

    public int updateCursor() {
        return this.getValue() * 50;
    }

    public void readState() {
    }

    public void saveState() {
    }

    public String getObservableUIComponentType() {
        return null;
    }

    public String getObservableUIComponentID() {
        return null;
    }

    public String getComponentState() {
        return null;
    }
}
