/*
 * Base for mixer knobs whose value 100 is the centre. Each knob listens to its own changes and
 * leaves the reaction to the subclass's stateChanged. The tooltip is the signed offset from 100
 * plus any shortcut. MIDI and relative inputs are mapped onto the knob value. Subclasses define
 * the audio-engine value and how state is saved.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.model.pn.PlayerFmod4;
import com.solvato.widgets.ui.Knob;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class PotiAbstract
        extends Knob
        implements ChangeListener {

    private Point point_tt = new Point(0, 0);

    public PotiAbstract(PlayerFmod4 p) {
        super(p);
        // Registering itself means every value change reaches the subclass's stateChanged.
        addChangeListener(this);
    }

    @Override
    abstract public void stateChanged(ChangeEvent arg0);


    @Override
    public String getToolTipText() {
        String tt;
        tt = (getValueString());
        String sc = getShortcutString();

        if (sc != null) {
            tt += (" (" + sc + ")");
        }
        return tt;
    }

    @Override
    public void readState() {
    }

    @Override
    public String getValueString() {
        String tt;
        // The offset from the centre: a value of 130 shows "+30", 100 shows "0" and 85 shows
        // "-15".
        int value = getValue() - 100;

        if ((value > 0)
                && (value != 0)) {
            tt = String.valueOf("+"
                    + value);
        } else {
            tt = String.valueOf(value);
        }
        return tt;
    }

    @Override
    public Point getToolTipLocation(MouseEvent event) {
        point_tt.x = getPreferredSize().width;
        point_tt.y = 11;
        return point_tt;
    }

    @Override
    abstract public void saveState();

    abstract public int getValueForAudioEngine();

    public void refreshState() {
        // Passes null, so stateChanged implementations must not read the event.
        stateChanged(null);
    }


    @Override
    public void simulateButtonDown() {
        logger.info("not yet implemented");
    }

    @Override
    public void simulateButtonUp() {
        logger.info("not yet implemented");
    }

    public void setValueMidi(int value) {
        // Maps a 0-127 MIDI value onto the knob range with integer division. With a range of 200,
        // MIDI 64 gives 64 * 200 / 128 = 100, the centre.
        setValue(value * getRange() / 128);
    }

    public void increaseValue(int offset) {
        setValue(getValue() + offset);
    }

    public void resetState() {
        setValueCenter();
    }

    public void setPlayer(PlayerFmod4 player) {
        this.player = player;
    }


}
