/*
 * Serializer singleton for MIDI map XML. getInstance lazily creates one shared instance under a
 * lock.
 */
package com.solvato.midi;

import com.solvato.util.HC_XStream;

import java.util.logging.Logger;

public class MidiXStream extends HC_XStream {

    private Logger logger = Logger.getLogger(this.getClass().getName());
    public static MidiXStream instance;

    public synchronized static MidiXStream getInstance() {
        if (instance == null) {
            instance = new MidiXStream();
        }
        return instance;
    }

    /**
     * Maps the element names midimap, action and message to their classes, then adds one alias for
     * each preset.
     */
    protected void createAliases() {
        alias("midimap", MidiDeviceMapDAO.class);
        alias("action", MidiActionIds.class);
        alias("message", MidiInputEntry.class);

        MidiDevicePreset[] midiDevicePresetsEnumValues = MidiDevicePreset.values();
        for (MidiDevicePreset midiDevicePresetsEnum : midiDevicePresetsEnumValues) {
        	// A preset that lacks either an alias or an action-map class is skipped and gets no
        	// XML alias.
        	if (midiDevicePresetsEnum.getActionMapClass() != null && midiDevicePresetsEnum.getXstreamAlias() != null) {
        		alias(midiDevicePresetsEnum.getXstreamAlias(), midiDevicePresetsEnum.getActionMapClass());
        	}
        }
    }
}
