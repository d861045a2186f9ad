/*
 * Callback for receiving an LED component picked from LEDIDsList.
 */
package com.solvato.options.control;

import com.solvato.midi.midi_learn.LEDComponentsEnum;

public interface LEDComponentsSelectionListener {
    public void actionSelected(LEDComponentsEnum action);
}
