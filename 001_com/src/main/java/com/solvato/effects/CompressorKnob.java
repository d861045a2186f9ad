/*
 * Knob that writes its position directly into one parameter of a Compressor. The constructor fixes
 * the range to 0..200 and stores the parameter index. On each change event, updateCursor supplies
 * the raw value, which is forwarded to compressor.setParameter.
 */
package com.solvato.effects;

import com.solvato.widgets.mixer.elements.PotiAbstract;

import javax.swing.event.ChangeEvent;

/**
 * Drehknopf zur Steuerung der Parameter des Kompressors
 *
 */
public class CompressorKnob extends PotiAbstract {

    /** Index des Parameters dieses Drehknopfes */
    private int parameterIndex;
    /** Referenz zum Kompressor */
    private Compressor compressor;

    public CompressorKnob(Compressor compressor, int parameterIndex) {
        super(null);
        setMinimum(0);
        setMaximum(200);
        this.compressor = compressor;
        this.parameterIndex = parameterIndex;
        initialize();
    }

    private void initialize() {
    }

    public void stateChanged(ChangeEvent e) {
        // The value sent is the knob's integer position, 0 to 200, without scaling, for the
        // parameter chosen at construction.
        this.compressor.setParameter(parameterIndex, updateCursor());
    }

    public int updateCursor() {
        return this.getValue();
    }

    public String getValueString() {
        return "";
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
